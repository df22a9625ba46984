/*
 * Stores each parameter as a String array in a private HashMap, so get returns the first element
 * and put wraps a value in a new one-element array.
 */
package com.zalrador.share.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>Implementing class for HttpParamMap.</p>
 *
 */
public class HttpParamMapImpl implements HttpParamMap{

    private Map params = new HashMap();


    public HttpParamMapImpl(Map params) {
        if ( null != params) {
            // Copies the caller's map, so later changes to it are not seen here; a null map leaves
            // an empty map.
            this.params = new HashMap(params);
        }
    }


    public String get(String name) {

        String result = null;

        Object temp = params.get(name);

        // A missing name or a value that is not a String[] yields null; e.g. {"a", "b"} yields
        // "a".
        if ( null != temp && temp instanceof String[] ) {
            String[] tempArray = (String[]) temp;
            result = tempArray[0];
        }

        return result;
    }

    public void put(String name, String value) {
        String[] tempArray = new String[1];
        tempArray[0] = value;

        params.put(name, tempArray);
    }

    public void clear() {
        params.clear();
    }

    public int size() {
        return params.size();
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }

    public Set entrySet() {
        return params.entrySet();
    }

    public Set keySet() {
        return params.keySet();
    }

}
