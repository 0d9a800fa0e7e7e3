/*
 * Holds one static method, getText, which always returns 0.
 */
package com.velsanix.navigation.location;

public class FFINAL {
    public static int getText()
    {
        return 0;
    }
}
