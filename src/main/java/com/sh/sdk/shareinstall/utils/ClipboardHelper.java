package com.sh.sdk.shareinstall.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Finds a share code in link form on the clipboard. */
public class ClipboardHelper {

    /**
     * Null until init; calling init again replaces it.
     */
    private static ClipboardHelper instance;
    private final Context context;

    private ClipboardHelper(Context context) {
        this.context = context;
    }

    /** Called by the SDK's init before any fetch. */
    public static void init(Context context) {
        // Keeps the application context, so the helper never holds on to the activity.
        instance = new ClipboardHelper(context.getApplicationContext());
    }

    public static ClipboardHelper getInstance() {
        return instance;
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * The share code of a link on the clipboard (the code's link form follows its last slash),
     * saved with the time as clip_params and clip_time; "" when there is none.
     */
    public String getClipParams() {
        ClipData clip = clipboard().getPrimaryClip();
        // An empty clipboard, or a first item without text, gives "" and saves nothing.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        String text = clip.getItemAt(0).getText().toString().trim();
        if (!text.startsWith("http")) {
            return "";
        }
        String code;
        try {
            // With no slash, lastIndexOf is -1 and the whole text is decoded.
            code = CodeDecoder.decode(text.substring(text.lastIndexOf('/') + 1));
        } catch (IllegalArgumentException e) {
            return "";
        }
        // A blank code or "null" counts as none and is not saved.
        if (StringUtil.isInvalid(code)) {
            return "";
        }
        // Saved only for a valid code; the clipboard itself stays until clearClipParams.
        SpUtil.put(context, "clip_params", code);
        SpUtil.put(context, "clip_time", System.currentTimeMillis());
        return code;
    }

    public void clearClipParams() {
        clipboard().clearPrimaryClip();
    }
}
