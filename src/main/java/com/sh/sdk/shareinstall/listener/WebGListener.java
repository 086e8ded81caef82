package com.sh.sdk.shareinstall.listener;

/** Gets what the WebGL page read. */
public interface WebGListener {
    /**
     * GetWebGLInfo calls this on the main thread; params is "" if the JSON could not be built.
     */
    void onGetWebFinish(String params, String source);
}
