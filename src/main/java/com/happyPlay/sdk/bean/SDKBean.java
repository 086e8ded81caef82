package com.happyPlay.sdk.bean;

import java.util.HashMap;

/** What the game hands an SDK with its request. */
public class SDKBean {
    /**
     * Starts empty, so callers can put entries without a null check.
     */
    private HashMap<String, String> param = new HashMap<>();

    public HashMap<String, String> getParam() {
        return param;
    }

    public void setParam(HashMap<String, String> param) {
        this.param = param;
    }
}
