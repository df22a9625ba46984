package com.zalrador.share.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 *  Utility for loading properties from files.
 */
public class ResourceUtil {

    /**
     * Returns null only when the file cannot be opened. A read failure still returns the
     * properties loaded so far, which may be none. All messages go to standard output.
     */
    public static Properties loadProperties( String ConfigFile) {

    // Load properties
    //
    // Parameters  : ConfigFile : the name of the properties file
       //
    // Returns     : properties object
    //
    FileInputStream fin;
    try {
        fin = new FileInputStream( ConfigFile );
    } catch ( FileNotFoundException fnf ) {
        System.out.println(ConfigFile + " Not found");
        return null;
    }

    Properties props = new Properties();
    try {
        props.load( fin );
        fin.close();

    } catch ( IOException ioe ) {
        System.out.println("Caught Exception reading " + ConfigFile + ":" + ioe);
    }

    // On success the stream was already closed above. A second close of a FileInputStream has no
    // effect, and this call also covers the read-failure path.
    try {
        fin.close();
    } catch ( IOException ioe ) {
        System.out.println("Caught Exception closing " + ConfigFile + ":" + ioe);
    }
    return props;
    }


    /**
     * <p>This assumes that a resource bundle containing application resources
     * has already been loaded.  Use this function to read resource and optionally
     * validate the the resource value which is passed.</p>
     *
     * @param props            - the properties associated
     * @param resourceName     - the name of the resource to verify.
     * @param resourceErrMsg   - the error message if there is a configuration error.
     * @param defaultValue     - defaultValue to use for non-essential resources when there is an error.
     * @param isAssertion      - Set true if there is an assertion on the resource value.</p>
     * @return value associated with the resource.
     */
    public static String getResource( Properties props, String resourceName, String resourceErrMsg,
                                      String defaultValue, boolean isAssertion ) {
        String tempResourceName = null;
            try {
                // getProperty returns null for an absent key instead of throwing, so the
                // MissingResourceException handler is not reached from this lookup.
                tempResourceName = props.getProperty(resourceName);
                // A missing key with isAssertion throws with resourceErrMsg. Without it,
                // defaultValue is returned untrimmed. Present values are trimmed, so " 30 " yields
                // "30".
                if ( tempResourceName == null && isAssertion) {
                    throw new IllegalArgumentException( resourceErrMsg );
                } else {
                    // if the value is missing, the default value is
                    // returned, which could be null.
                    if ( tempResourceName == null) {
                        return defaultValue;
                    } else {
                        return tempResourceName.trim();
                    }
                }

            } catch ( MissingResourceException mre ) {
                if ( isAssertion ) {
                    throw new IllegalArgumentException( resourceErrMsg );
                } else {
                    // if not an assertion, then use the default value.
                    return defaultValue;
                }
            }
        }
    

     /**
     * <p>This assumes that a resource bundle containing application resources
     * has already been loaded.  Use this function to read resource and optionally
     * validate the the resource value which is passed.</p>
     *
     * @param rb               - the resource bundle which is set.
     * @param resourceName     - the name of the resource to verify.
     * @param resourceErrMsg   - the error message if there is a configuration error.
     * @param defaultValue     - defaultValue to use for non-essential resources when there is an error.
     * @param isAssertion      - Set true if there is an assertion on the resource value.</p>
     * @return value associated with the resource.
     */
    public static String getResource( ResourceBundle rb, String resourceName, String resourceErrMsg,
                                      String defaultValue, boolean isAssertion ) {
        String tempResourceName = null;
            try {
                // An absent key raises MissingResourceException, which is handled below. A present
                // key always returns its trimmed value, never the default.
                tempResourceName = rb.getString( resourceName ).trim();
                if ( isAssertion && tempResourceName == null) {
                    throw new IllegalArgumentException( resourceErrMsg );
                } else {
                    return tempResourceName;
                }

            } catch ( MissingResourceException mre ) {
                if ( isAssertion ) {
                    throw new IllegalArgumentException( resourceErrMsg );
                } else {
                    // if not an assertion, then use the default value.
                    return defaultValue;
                }
            }
        }

    /**
     * <p>A more generic version of the validate resource method.  This method
     * will<ul>
     * <li>Assert that a numeric value is within a mimimum and maximum range; and</li>
     * <li>Validate the configuration as a numeric value.</li>
     * </ul>
     * </p>
     * <p>If the value is out of range, then a default value is returned.</p>
     * @param property
     * @param propertyValue
     * @param minimum
     * @param maximum
     * @param defaultValue
     * @return a valid value for the resource.
     */
    public static long validateNumericResource(String property, String propertyValue,
                                               long minimum, long maximum, long defaultValue) {

        // if the value is not numeric, then it will throw an illegal argument exception.

        long returnValue = 0;
        try {
            // Non-numeric text, null and padded text all become IllegalArgumentException naming
            // the property. For example, " 30" fails because parseLong does not trim.
            returnValue = Long.parseLong(propertyValue);
        } catch ( NumberFormatException nfe ) {
            throw new IllegalArgumentException( "Invalid value for resource " +
                                                     property + ": " + propertyValue);
        }

        // validate the range
        if (returnValue < minimum || returnValue > maximum) {
            // Bounds are inclusive. With minimum 1 and maximum 60, 60 passes and 61 becomes
            // defaultValue. defaultValue itself is not range-checked.
            System.out.println("Invalid value for resource " + property +
                               ": Defaulting to " + defaultValue);
            returnValue = defaultValue;
        }
        return returnValue;
    }

}
