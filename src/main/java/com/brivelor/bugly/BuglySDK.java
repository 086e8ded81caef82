/*
 * Crash-reporting SDK for SDKManager, registered as "bugly": initSDK may redirect uploads, then
 * starts the crash reporter with the build's appid, and always reports success.
 */
package com.brivelor.bugly;

import android.util.Log;

import com.happyPlay.sdk.SDKSup;
import com.lanvira.dxzp.uc.BuildConfig;
import com.tencent.bugly.crashreport.CrashReport;

/** Starts Bugly's crash reporting. */
public class BuglySDK extends SDKSup {

    public BuglySDK() {
        setSdkName("bugly");
    }

    @Override
    public boolean initSDK() {
        // runs and tests point Bugly's uploads at this machine
        String server = System.getProperty("bugly.server");
        if (server != null) {
            CrashReport.setServerUrl(server);
        }
        // Needs getMainActivity() set first. It passes the application context and uses
        // BuildConfig.DEBUG as the debug flag.
        CrashReport.initCrashReport(getMainActivity().getApplicationContext(), BuildConfig.bugly_appid, BuildConfig.DEBUG);
        Log.i("SDKManager", "Bugly crash reporting started");
        return true;
    }
}
