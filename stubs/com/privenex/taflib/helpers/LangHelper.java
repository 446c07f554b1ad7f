// Stand-in for the unavailable taflib helper library, written from the app's calls.
package com.privenex.taflib.helpers;

public class LangHelper {
    public static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
