/*
 * Used at SDKManager's init. It creates the WeChat API object with the appid handed to
 * regAndInitSDK, and registerApp's result becomes initSDK's result.
 */
package com.brivelor.share;

import android.util.Log;

import com.happyPlay.sdk.SDKSup;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** Registers the app with WeChat's Open SDK under its appid. */
public class ShareSDK extends SDKSup {

    public ShareSDK() {
        setSdkName("share");
    }

    @Override
    public boolean initSDK() {
        // The true flag asks the Open SDK to check the app's signature.
        IWXAPI api = WXAPIFactory.createWXAPI(getMainActivity(), getAppid(), true);
        boolean registered = api.registerApp(getAppid());
        Log.i("SDKManager", "WeChat registerApp: " + registered);
        return registered;
    }
}
