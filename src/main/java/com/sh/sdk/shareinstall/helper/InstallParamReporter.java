/*
 * Sends a report and ignores the answer: each report call starts a thread that posts the appKey,
 * code and source to /report through WebParamRequest.post. A failure is only logged.
 */
package com.sh.sdk.shareinstall.helper;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/** Reports an install's share code and where it was found to the ShareInstall server. */
public class InstallParamReporter {

    public InstallParamReporter(Context context) {
    }

    public void report(String appKey, String code, String source) {
        new Thread(() -> {
            try {
                WebParamRequest.post("/report", new JSONObject().put("appKey", appKey).put("code", code).put("source", source));
            } catch (IOException | JSONException e) {
                Log.e("ShareInstall", "install report failed", e);
            }
        }).start();
    }
}
