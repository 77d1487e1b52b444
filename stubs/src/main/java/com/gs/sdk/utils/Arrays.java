/*
 * Stand-in for the host game SDK framework's Arrays helper: membership test on a string array.
 */
package com.gs.sdk.utils;

public class Arrays {

    /**
     * True when the array holds a string equal to value.
     */
    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
