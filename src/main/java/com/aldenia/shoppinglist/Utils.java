package com.aldenia.shoppinglist;

public class Utils {

    /*
     * Escape a value for use inside a single-quoted SQL literal.
     */
    public static String mySQLEscape(String value) {
        return value.replace("'", "''");
    }
}
