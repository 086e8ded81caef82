/*
 * Common base for the SDK wrappers. It holds the name, the appid and appkey pair that SDKManager
 * sets just before initSDK, and the game's request listener, which SDKManager replaces before each
 * exeSDKFun call. It also gives do-nothing defaults for init, requests and each activity event, so
 * a subclass overrides only what it uses and the activity can forward every event to any SDK.
 */
package com.happyPlay.sdk;

import android.app.Activity;
import android.content.Intent;

import com.happyPlay.sdk.bean.SDKBean;
import com.happyPlay.sdk.bean.SDKRequestBean;

/**
 * Base of every SDK that SDKManager registers. The game reaches an SDK through
 * SDKManager.sendRequest, whose listener the SDK answers through getReqListener().
 */
public class SDKSup {

    /** The listener of the game's request. */
    public interface ReqListener {
        void onSuccess(SDKSup sdk);

        void onSuccess(SDKSup sdk, SDKRequestBean bean);

        void onFailed(SDKSup sdk, int code);

        void onCancel(SDKSup sdk, int code);
    }

    private String sdkName;
    private String appid;
    private String appkey;
    private String webServerMd5;
    private ReqListener reqListener;

    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppkey() {
        return appkey;
    }

    /**
     * Package-private. Only SDKManager.regAndInitSDK calls this, before initSDK, so the values can
     * be read inside initSDK. The overload without appid and appkey stores empty strings.
     */
    void setAppInfo(String appid, String appkey) {
        this.appid = appid;
        this.appkey = appkey;
    }

    public String getWebServerMd5() {
        return webServerMd5;
    }

    public void setWebServerMd5(String webServerMd5) {
        this.webServerMd5 = webServerMd5;
    }

    public Activity getMainActivity() {
        return SDKManager.getInstance().getMainActivity();
    }

    public ReqListener getReqListener() {
        return reqListener;
    }

    /**
     * Each sendRequest overwrites this, so an SDK answers the latest request's listener. It is
     * null before the first request.
     */
    void setReqListener(ReqListener reqListener) {
        this.reqListener = reqListener;
    }

    /**
     * The default reports success, and SDKManager only logs the result.
     */
    public boolean initSDK() {
        return true;
    }

    /**
     * The default handles no request type. Its false is returned to the game by sendRequest.
     */
    public boolean exeSDKFun(int type, SDKBean bean) {
        return false;
    }

    public void activityOnCreate() {
    }

    public void activityOnResume() {
    }

    public void activityOnPause() {
    }

    public void activityOnStart() {
    }

    public void activityOnStop() {
    }

    public void activityOnRestart() {
    }

    public void activityOnDestroy() {
    }

    public void activityOnNewIntent(Intent intent) {
    }

    public void activityOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void activityOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void activityOnBackKeyPressed() {
    }
}
