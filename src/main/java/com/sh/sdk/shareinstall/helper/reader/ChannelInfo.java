package com.sh.sdk.shareinstall.helper.reader;

import java.util.Map;

/** The entries of an APK's channel block. */
public class ChannelInfo {
    private final Map<String, String> extraInfo;

    public ChannelInfo(Map<String, String> extraInfo) {
        // Keeps the given map itself, so later changes to it show through getExtraInfo.
        this.extraInfo = extraInfo;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
