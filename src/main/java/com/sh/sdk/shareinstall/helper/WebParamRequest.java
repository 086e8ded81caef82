/*
 * Posts a params string with the appKey and its source to /param on a worker thread, reads the
 * code from the JSON answer, and delivers it on the main thread. InstallParamReporter uses the
 * same post helper. Whether a statistics listener is set decides which fetcher's sState goes back
 * to 0.
 */
package com.sh.sdk.shareinstall.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sh.sdk.shareinstall.listener.AppGetStatisticsListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts what the WebGL page read to the ShareInstall server, which answers with the share code it
 * matched ({"code": ...}).
 */
public class WebParamRequest {

    /** The setting that names the ShareInstall server's address. */
    public static final String SERVER_PROPERTY = "shareinstall.server";

    private final Context context;
    private final String appKey;
    /**
     * Stays null for install-side requests. Its presence decides both who gets the code and which
     * fetcher's state is reset.
     */
    private AppGetStatisticsListener statisticsListener;

    public WebParamRequest(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    public void setStatisticsListener(AppGetStatisticsListener statisticsListener) {
        this.statisticsListener = statisticsListener;
    }

    public void send(final String param, final String source) {
        new Thread(() -> {
            // An IO or JSON failure, or an answer without "code", leaves "". For example, an HTTP
            // error status makes getInputStream throw, and the result is "".
            String code = "";
            try {
                JSONObject body = new JSONObject().put("appKey", appKey).put("params", param).put("source", source);
                code = new JSONObject(post("/param", body)).optString("code", "");
            } catch (IOException | JSONException e) {
                Log.e("ShareInstall", "web param request failed", e);
            }
            final String shareCode = code;
            // This runs on the main thread. Without a statistics listener the code goes to nobody
            // here, and only InstallInfoFetcher.sState is set to 0.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (statisticsListener != null) {
                    statisticsListener.onGetStatisticsFinish(shareCode, source);
                    StatisticsInfoFetcher.sState = 0;
                } else {
                    InstallInfoFetcher.sState = 0;
                }
            });
        }).start();
    }

    /** POSTs the JSON to the path on the ShareInstall server and returns the answer's body. */
    static String post(String path, JSONObject body) throws IOException {
        // If the shareinstall.server system property is unset, a local address is used.
        String server = System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:8080");
        HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try {
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
