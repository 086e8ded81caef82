package com.sh.sdk.shareinstall.listener;

/** Gets the share code and where it was found from StatisticsInfoFetcher. */
public interface AppGetStatisticsListener {
    /**
     * WebParamRequest calls this on the main thread; shareCode is "" when its request failed.
     */
    void onGetStatisticsFinish(String shareCode, String source);
}
