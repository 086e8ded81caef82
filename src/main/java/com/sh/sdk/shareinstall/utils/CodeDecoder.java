package com.sh.sdk.shareinstall.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class CodeDecoder {

    /** A share code's link form is the URL-safe Base64 of its text; other input throws. */
    public static String decode(String s) {
        // Padding is optional here; '+' or '/' in the input throw IllegalArgumentException.
        return new String(Base64.getUrlDecoder().decode(s), StandardCharsets.UTF_8);
    }
}
