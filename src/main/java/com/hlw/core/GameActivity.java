/*
 * Links the Android lifecycle to the registered SDKs. onCreate makes this activity SDKManager's
 * main activity. Every other callback runs the platform's handling first, then forwards the event
 * to each SDK in the order it was registered. onCreate forwards nothing, so activityOnCreate is
 * never dispatched from here.
 */
package com.hlw.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.happyPlay.sdk.SDKManager;
import com.happyPlay.sdk.SDKSup;

/**
 * The game's activity: hands itself to SDKManager first, then each of its events to the SDKs.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before SDK registration, because initSDK implementations call
        // getMainActivity(). While no SDK is registered, the forwarded events reach nothing.
        SDKManager.getInstance().setMainActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKManager.getInstance().forEachSDK(SDKSup::activityOnStart);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKManager.getInstance().forEachSDK(SDKSup::activityOnRestart);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.getInstance().forEachSDK(SDKSup::activityOnResume);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.getInstance().forEachSDK(SDKSup::activityOnPause);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKManager.getInstance().forEachSDK(SDKSup::activityOnStop);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKManager.getInstance().forEachSDK(SDKSup::activityOnDestroy);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKManager.getInstance().forEachSDK(sdk -> sdk.activityOnNewIntent(intent));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKManager.getInstance().forEachSDK(sdk -> sdk.activityOnActivityResult(requestCode, resultCode, data));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results of UtilTools.requestDynamicPermission arrive here with their request code, and
        // every SDK gets them, not only the one that asked.
        SDKManager.getInstance().forEachSDK(sdk -> sdk.activityOnRequestPermissionsResult(requestCode, permissions, grantResults));
    }

    /** The back key goes to the SDKs only. */
    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not finish the activity, and any closing is
        // left to the SDKs.
        SDKManager.getInstance().forEachSDK(SDKSup::activityOnBackKeyPressed);
    }
}
