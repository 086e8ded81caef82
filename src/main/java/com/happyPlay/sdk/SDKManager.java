package com.happyPlay.sdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.happyPlay.sdk.bean.SDKBean;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Keeps the game's SDKs by name, starts them, hands them the activity's events and the game's
 * requests.
 */
public class SDKManager {

    public interface ExitGameListener {
        void onExitGame();
    }

    private static final String TAG = "SDKManager";
    /**
     * One registry for the whole process; SDKs reach the activity through it via
     * SDKSup.getMainActivity.
     */
    private static final SDKManager instance = new SDKManager();

    /**
     * LinkedHashMap keeps registration order for forEachSDK; registering a name again replaces the
     * SDK but keeps its first position.
     */
    private final Map<String, SDKSup> sdks = new LinkedHashMap<>();
    private Activity mainActivity;
    private ExitGameListener exitGameListener;

    public static SDKManager getInstance() {
        return instance;
    }

    /** Called by GameActivity before any SDK is registered. */
    public void setMainActivity(Activity activity) {
        mainActivity = activity;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public Application getMainApplication() {
        // Throws NullPointerException until setMainActivity has been called.
        return mainActivity.getApplication();
    }

    public SDKSup regAndInitSDK(SDKSup sdk) {
        return regAndInitSDK(sdk, "", "");
    }

    public SDKSup regAndInitSDK(SDKSup sdk, String appid, String appkey) {
        return regAndInitSDK(sdk.getSdkName(), sdk, appid, appkey);
    }

    /**
     * Stored before initSDK runs, so the SDK stays registered and gets activity events even when
     * initSDK returns false.
     */
    public SDKSup regAndInitSDK(String name, SDKSup sdk, String appid, String appkey) {
        sdks.put(name, sdk);
        sdk.setAppInfo(appid, appkey);
        boolean started = sdk.initSDK();
        Log.i(TAG, "registered " + name + ", initSDK: " + started);
        return sdk;
    }

    /** The game's request to the SDK registered under sdkName; false where there is none. */
    public boolean sendRequest(String sdkName, int type, SDKBean bean, SDKSup.ReqListener listener) {
        SDKSup sdk = sdks.get(sdkName);
        if (sdk == null) {
            Log.e(TAG, "no SDK registered as " + sdkName);
            return false;
        }
        // Replaces any earlier listener on that SDK, so answers go to the latest request's
        // listener.
        sdk.setReqListener(listener);
        return sdk.exeSDKFun(type, bean);
    }

    public void setExitGameListener(ExitGameListener listener) {
        exitGameListener = listener;
    }

    /** The game's exit call. */
    public void exitGame() {
        // With no listener set, the exit call does nothing.
        if (exitGameListener != null) {
            exitGameListener.onExitGame();
        }
    }

    /** Hands one of the activity's events to every SDK, in the order they were registered. */
    public void forEachSDK(Consumer<SDKSup> event) {
        sdks.values().forEach(event);
    }
}
