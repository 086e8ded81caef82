package com.happyPlay.custom.toast;

import android.content.Context;
import android.widget.Toast;

public class T {

    /** Shows the text as an error toast. */
    public static void showAnimErrorToast(Context context, String text) {
        // Toast.makeText needs a thread with a looper, normally the UI thread.
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
