package com.zalrador.share.util;

import java.util.Set;

/**
 * 
 * <p>This interface is intended as a facade for maps of server
 * parameters.  In particular, it addresses the problem with
 * HttpServletRequest.getParameterMap, which returns a map of arrays,
 * rather than a map of strings.</p>
 * 
 */
public interface HttpParamMap {

    /**
     * <p>Gets the string value given its name.</p>
     * @param name Parameter name, typically from an HTTP request.
     * @return String value of the parameter.
     */
    String get(String name);

    /**
     * <p>Puts a string value in the map.</p>
     * @param name Parameter name
     * @param value String value associated with name.
     */
    void put(String name, String value);


    /**
     * <p>Removes all mappings from this map.</p>
     */
    void clear();

    /**
     * <p>Returns the number of key-value mappings in this map.</p>
     * @return Number of mappings.
     */
    int size();

    /**
     * <p>Returns true if this map contains no key-value mappings.</p>
     * @return true if map is empty; false otherwise.
     */
    boolean isEmpty();

    /**
     * <p>Returns a Set view of the mappings contained in this map.</p>
     *
     * @return Set of key-value mappings.
     */
    Set entrySet();


    /**
     * <p>Returns a Set view of the keys contained in this map.</p>
     * @return Set of keys.
     */
    Set keySet();
}
