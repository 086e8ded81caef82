package com.hlw.sdk.driftAudio;

import com.happyPlay.sdk.SDKSup;

/** Registered and started with the others; nothing more of it is used. */
public class DriftAudioSDK extends SDKSup {

    public DriftAudioSDK() {
        // Keeps SDKSup's defaults: initSDK returns true and no request type is handled.
        setSdkName("driftAudio");
    }
}
