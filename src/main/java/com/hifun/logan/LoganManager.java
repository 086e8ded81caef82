package com.hifun.logan;

import android.util.Log;

public class LoganManager {

    /** Writes the line, with its type, to the log. */
    public static void logan(String text, int type) {
        // Example: logan("start", 2) logs "[2] start" under the tag Logan.
        Log.i("Logan", "[" + type + "] " + text);
    }
}
