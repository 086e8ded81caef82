/*
 * When the game activity is created, it sets up each third-party SDK through the shared SDKManager
 * singleton in a fixed order: the Bugly and drift-audio wrappers, ShareInstall, a runtime
 * permission request, the UC channel SDK, and then WeChat sharing. The UC call takes its game id
 * and web server MD5 from BuildConfig.
 */
package com.lanvira.dxzp.uc;

import android.os.Bundle;

import com.happyPlay.sdk.SDKManager;
import com.happyPlay.sdk.tools.UtilTools;
import com.hlw.core.GameActivity;
import com.hlw.sdk.driftAudio.DriftAudioSDK;
import com.brivelor.bugly.BuglySDK;
import com.brivelor.share.ShareSDK;
import com.brivelor.shareinstall.ShareInstallSDK;
import com.brivelor.uc.UcSDK;

/**
 * The game's launch activity; all of its own work happens in onCreate.
 */
public class AppActivity extends GameActivity {
    /**
     * Static, so every instance of the activity shares it. The list is passed unchanged to
     * UtilTools.requestDynamicPermission in onCreate.
     */
    private static String[] permission = new String[]{
            "android.permission.INTERNET",
            "android.permission.CHANGE_NETWORK_STATE",
            "android.permission.CHANGE_WIFI_STATE",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.GET_TASKS",
            "android.permission.RESTART_PACKAGES",
            "android.permission.SYSTEM_ALERT_WINDOW",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.RESTART_PACKAGES",
            "android.permission.READ_SMS",
            "android.permission.SEND_SMS",
            "android.permission.WRITE_SETTINGS",
            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS",
            "android.permission.READ_PHONE_STATE"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent GameActivity setup finishes before any SDK is registered.
        super.onCreate(savedInstanceState);

        // Bugly组件
        SDKManager.getInstance().regAndInitSDK(new BuglySDK());

        // This is registered with no extra arguments, like Bugly. ShareInstall and UC use the
        // overload that also takes two strings.
        SDKManager.getInstance().regAndInitSDK(new DriftAudioSDK());

        // ShareInstall SDK初始化
        SDKManager.getInstance().regAndInitSDK(new ShareInstallSDK(), "", "");

        // 申请动态权限
        UtilTools.requestDynamicPermission(this, permission);

        // UC渠道游戏中心 SDK初始化
        // The web server MD5 is set on the object that registering the UC SDK returns, right after
        // it is started with the game id from BuildConfig.
        SDKManager.getInstance().regAndInitSDK(new UcSDK(), BuildConfig.uc_gameid, "").setWebServerMd5(BuildConfig.webServerMD5);

        // 微信分享 SDK初始化
        SDKManager.getInstance().regAndInitSDK("weichat", new ShareSDK(), "", "");

    }

}
