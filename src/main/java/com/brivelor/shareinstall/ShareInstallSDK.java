/*
 * Runs when SDKManager starts it: it prepares the clipboard helper, then starts an install fetch
 * and a statistics fetch, both keyed by the appkey, and only logs what each callback returns.
 */
package com.brivelor.shareinstall;

import android.app.Activity;
import android.util.Log;

import com.happyPlay.sdk.SDKSup;
import com.sh.sdk.shareinstall.helper.InstallInfoFetcher;
import com.sh.sdk.shareinstall.helper.StatisticsInfoFetcher;
import com.sh.sdk.shareinstall.utils.ClipboardHelper;

/** Finds the install's share code and its statistics, and logs them. */
public class ShareInstallSDK extends SDKSup {

    private static final String TAG = "ShareInstall";

    public ShareInstallSDK() {
        setSdkName("shareinstall");
    }

    @Override
    public boolean initSDK() {
        Activity activity = getMainActivity();
        // ClipboardHelper.getInstance() returns null until init runs, so this has to come before
        // both fetches.
        ClipboardHelper.init(activity);
        Log.i(TAG, "install fetch started");
        new InstallInfoFetcher(activity, activity.getIntent(), getAppkey())
                .start(code -> Log.i(TAG, "install code: " + code));
        Log.i(TAG, "statistics fetch started");
        new StatisticsInfoFetcher(activity, getAppkey())
                .start((code, source) -> Log.i(TAG, "statistics code: " + code + ", source: " + source));
        // The result does not depend on what either fetch returns.
        return true;
    }
}
