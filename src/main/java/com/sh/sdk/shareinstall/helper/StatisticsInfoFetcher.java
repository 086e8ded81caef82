/*
 * Runs the same search as InstallInfoFetcher but without the launch intent step: APK channel
 * extras first, then the live clipboard or a clipboard value saved in the last two hours, then a
 * web view shown inside a Toast. The web parameters go to WebParamRequest with the statistics
 * listener attached. Its static sState is separate from the one in InstallInfoFetcher, so both
 * searches can run at the same time. finish passes the raw code and its source tag to the listener
 * and does not normalize or report the code.
 */
package com.sh.sdk.shareinstall.helper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.sh.sdk.shareinstall.helper.reader.ChannelInfo;
import com.sh.sdk.shareinstall.listener.AppGetStatisticsListener;
import com.sh.sdk.shareinstall.listener.WebGListener;
import com.sh.sdk.shareinstall.utils.ClipboardHelper;
import com.sh.sdk.shareinstall.utils.SpUtil;
import com.sh.sdk.shareinstall.utils.StringUtil;

import java.util.Map;

public class StatisticsInfoFetcher {

    // 未进行任何操作
    private static final int STATE_NON = 0;
    // 正在检查APK渠道信息
    private static final int STATE_CHANNEL = 1;
    // 正在检查剪贴板
    private static final int STATE_CLIP = 2;
    // 正在获取网页参数
    private static final int STATE_GET_WEB_PARAM = 3;


    /**
     * Shared by every StatisticsInfoFetcher. While it is nonzero, start() does nothing.
     */
    public static int sState;

    // 应用appKey
    private String appKey;
    // 上下文
    private Context context;

    // 开发者的回调监听
    private AppGetStatisticsListener statisticsListener;

    /**
     * Set by webListener and then sent by requestStatistics.
     */
    private String webParam = "";
    private String webSource = "";
    // 获取网页的参数
    private WebGListener webListener = new WebGListener() {
        @Override
        public void onGetWebFinish(String params, String source) {
            webParam = params;
            webSource = source;
            requestStatistics();
        }
    };

    /**
     * Takes no intent, so wake-up links are never checked here.
     */
    public StatisticsInfoFetcher(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    /**
     * The listener is stored before the search, since finish can be called synchronously from
     * here.
     */
    public void start(AppGetStatisticsListener statisticsListener) {
        this.statisticsListener = statisticsListener;
        fetchInstallInfo();
    }


    private void fetchInstallInfo() {
        if (sState != STATE_NON) {
            return;
        }
        sState = STATE_CHANNEL;
        // A null result or missing shareInstallCode extras move on to the clipboard.
        ChannelInfo info = ChannelInfoReader.getInstance().read(context);
        if (info == null) {
            checkClipboard();
        } else {
            Map<String, String> extras = info.getExtraInfo();
            if (extras == null || extras.size() <= 0
                    || !extras.containsKey("shareInstallCode")) {
                checkClipboard();
            } else {
                String shareCode = extras.get("shareInstallCode");
                // A present but invalid code ends the search with an empty string and the tag
                // "apk".
                if (StringUtil.isInvalid(shareCode)) {
                    finish("", "apk");
                } else {
                    finish(shareCode, "apk");
                }
            }
        }
    }

    private void checkClipboard() {
        sState = STATE_CLIP;
        String shareCode = ClipboardHelper.getInstance().getClipParams();
        if (StringUtil.isEmpty(shareCode)) {
            String clipCode =
                    SpUtil.get(context, "clip_params", "");
            // A missing time defaults to 0, which counts as expired. Codes saved within the last
            // 7,200,000 ms are accepted.
            long time =
                    SpUtil.get(context, "clip_time", 0L);
            // 保存的剪贴板参数两小时内有效
            if (!TextUtils.isEmpty(clipCode)
                    && (time + 7200000L) >=
                    System.currentTimeMillis()) {
                finish(clipCode, "clipboard");
            } else {
                showWebView();
            }
        } else {
            // The clipboard is not cleared here, unlike in InstallInfoFetcher.
            finish(shareCode, "clipboard");
        }
    }

    private void showWebView() {
        // The state stays at STATE_GET_WEB_PARAM until a later call changes it. The parameters
        // come back through webListener.
        sState = STATE_GET_WEB_PARAM;
        GetWebGLInfo webGL = new GetWebGLInfo(context);
        webGL.setWebGListener(webListener);
        Toast toast = new Toast(context);
        toast.setView(webGL);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    private void requestStatistics() {
        WebParamRequest request = new WebParamRequest(context, appKey);
        // The listener is passed to the request, so the web step can hand its result to it.
        request.setStatisticsListener(statisticsListener);
        request.send(webParam, webSource);
    }

    private void finish(String shareCode, String source) {
        // This reset allows a new start() before the listener is called.
        sState = STATE_NON;
        if (statisticsListener != null) {
            statisticsListener.onGetStatisticsFinish(shareCode, source);
        }
    }
}
