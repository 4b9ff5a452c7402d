// Stand-in for the library that hides the app's strings. Their values are not restored here and
// there is no decoder: every key gives an empty string.
package com.u.securekeys;

public class SecureEnvironment {

    /**
     * Returns an empty string for every key, unlike the library, which returns the value stored
     * for that key.
     */
    public static String getString(String key) {
        return "";
    }
}
