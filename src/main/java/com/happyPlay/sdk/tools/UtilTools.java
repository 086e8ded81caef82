/*
 * Static helpers shared by the SDK wrappers. They read the channel code and the device id through
 * the main activity held by SDKManager, so SDKManager.setMainActivity must have run first. They
 * ask for runtime permissions that are still missing. They also post JSON on a worker thread while
 * a progress dialog shows, and hand the answer back on the UI thread.
 */
package com.happyPlay.sdk.tools;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.happyPlay.sdk.SDKManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class UtilTools {

    /**
     * GameActivity forwards the permission result that carries this code to every SDK's
     * activityOnRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 100;
    /** The failed() code of a request that got no HTTP answer. */
    public static final int NETWORK_ERROR = -1;

    public interface HttpResponseCallback {
        void success(byte[] data);

        void failed(int errorCode);
    }

    /** The app's channel code: the CHANNEL_CODE meta-data of its manifest. */
    public static String getChannelCode() {
        Activity activity = SDKManager.getInstance().getMainActivity();
        try {
            // A manifest without CHANNEL_CODE gives "", and so does a package that can't be found.
            return activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("CHANNEL_CODE", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The device id; "" where it can't be read. */
    public static String getIMEI() {
        TelephonyManager tm = (TelephonyManager) SDKManager.getInstance().getMainActivity()
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Without READ_PHONE_STATE this throws SecurityException, and that case returns "". A
            // null id also returns "".
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** Asks for those of the permissions that are not granted yet. */
    public static void requestDynamicPermission(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // The contains check drops repeats, so an input of {A, A} asks for A only once.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && !missing.contains(permission)) {
                missing.add(permission);
            }
        }
        // If every permission is already granted, no request is made and no permission result
        // arrives.
        if (!missing.isEmpty()) {
            Log.i("SDKManager", "requesting permissions " + missing);
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Shows tip while it POSTs the JSON off the UI thread; then, on the UI thread, success(body)
     * for HTTP 200, else failed(the HTTP code, or NETWORK_ERROR).
     */
    public static void sendHttpRequestPost(final Activity activity, final String url, final String json,
                                           String tip, final HttpResponseCallback callback) {
        // The dialog is shown before the thread starts and is dismissed only in the UI-thread
        // callback below, whatever the outcome.
        final ProgressDialog dialog = ProgressDialog.show(activity, null, tip);
        new Thread(() -> {
            // If opening the connection or writing the JSON throws, no status is read and the code
            // stays NETWORK_ERROR.
            int code = NETWORK_ERROR;
            byte[] body = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                code = connection.getResponseCode();
                // Only a 200 reads the body. Any other status, for example 404, leaves body null,
                // so the callback gets failed(404).
                if (code == HttpURLConnection.HTTP_OK) {
                    body = connection.getInputStream().readAllBytes();
                }
                connection.disconnect();
            } catch (IOException e) {
                // An IOException after the status was read keeps that status. For example, if
                // reading a 200 body fails, the callback gets failed(200).
                e.printStackTrace();
            }
            final int result = code;
            final byte[] data = body;
            activity.runOnUiThread(() -> {
                dialog.dismiss();
                if (data != null) {
                    callback.success(data);
                } else {
                    callback.failed(result);
                }
            });
        }).start();
    }
}
