package com.sh.sdk.shareinstall.listener;

/** Gets the install's share code from InstallInfoFetcher. */
public interface AppGetInfoListener {
    void onGetInfoFinish(String shareCode);
}
