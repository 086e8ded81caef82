/*
 * Loads an inline page in this WebView as soon as it is constructed. The page's script reads the
 * WebGL renderer and vendor strings and calls back into this object. The two values reach the
 * WebGListener as JSON on the main thread. The listener is read only when that posted result runs,
 * and a null listener drops it.
 */
package com.sh.sdk.shareinstall.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.sh.sdk.shareinstall.listener.WebGListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A small page that reads WebGL's renderer and vendor and hands them back through a JavaScript
 * interface.
 */
@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public class GetWebGLInfo extends WebView {

    // If WebGL or its debug-info extension is missing, d is falsy and both values are empty
    // strings, so the page still calls back.
    private static final String PAGE = "<html><body><script>"
            + "var gl=document.createElement('canvas').getContext('webgl');"
            + "var d=gl&&gl.getExtension('WEBGL_debug_renderer_info');"
            + "webgl.onWebGLInfo(d?gl.getParameter(d.UNMASKED_RENDERER_WEBGL):'',"
            + "d?gl.getParameter(d.UNMASKED_VENDOR_WEBGL):'');"
            + "</script></body></html>";

    private WebGListener listener;

    public GetWebGLInfo(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // "webgl" is the object name the page script calls.
        addJavascriptInterface(this, "webgl");
        loadDataWithBaseURL(null, PAGE, "text/html", "utf-8", null);
    }

    public void setWebGListener(WebGListener listener) {
        this.listener = listener;
    }

    /** Called by the page; the listener gets the two as a JSON object, source "webgl". */
    @JavascriptInterface
    public void onWebGLInfo(String renderer, String vendor) {
        String params;
        try {
            params = new JSONObject().put("renderer", renderer).put("vendor", vendor).toString();
        } catch (JSONException e) {
            params = "";
        }
        final String result = params;
        // JavaScript interface methods run on a WebView background thread, so the listener is
        // reached through the main looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetWebFinish(result, "webgl");
            }
        });
    }
}
