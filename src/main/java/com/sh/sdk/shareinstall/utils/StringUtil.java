package com.sh.sdk.shareinstall.utils;

public class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** A share code is invalid when it is blank or the text "null". */
    public static boolean isInvalid(String s) {
        // " NULL " and "   " are invalid; "0" is valid.
        return s == null || s.trim().isEmpty() || s.trim().equalsIgnoreCase("null");
    }

    /** The code as it is handed on: trimmed, "" for none. */
    public static String normalize(String s) {
        return s == null ? "" : s.trim();
    }
}
