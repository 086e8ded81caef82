/*
 * Searches for the share code that explains where this install came from, trying sources in turn:
 * the data URI of the launch intent, the channel extras read from the APK, the live clipboard or a
 * clipboard value saved in the last two hours, and finally a web view shown inside a Toast. Each
 * step writes the static sState before doing its work. Any nonzero sState makes start() return at
 * once in every instance, until finish sets it back to STATE_NON. finish gives the code to the
 * developer's listener and reports any valid code together with its source tag.
 */
package com.sh.sdk.shareinstall.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.sh.sdk.shareinstall.helper.reader.ChannelInfo;
import com.sh.sdk.shareinstall.listener.AppGetInfoListener;
import com.sh.sdk.shareinstall.listener.WebGListener;
import com.sh.sdk.shareinstall.utils.ClipboardHelper;
import com.sh.sdk.shareinstall.utils.CodeDecoder;
import com.sh.sdk.shareinstall.utils.SpUtil;
import com.sh.sdk.shareinstall.utils.StringUtil;

import java.util.Map;

public class InstallInfoFetcher {

    // 未进行任何操作
    private static final int STATE_NON = 0;
    // 正在检查安装来源
    private static final int STATE_SOURCE = 1;
    // 正在检查APK渠道信息
    private static final int STATE_CHANNEL = 2;
    // 正在检查剪贴板
    private static final int STATE_CLIP = 3;
    // 正在获取网页参数
    private static final int STATE_GET_WEB_PARAM = 4;

    /**
     * Public and static, so it is shared by every fetcher in the process. It holds the step that
     * is currently running.
     */
    public static int sState;

    // 应用appKey
    private String appKey;
    // 上下文
    private Context context;
    // 安装来源意图
    private Intent intent;

    // 开发者的回调监听
    private AppGetInfoListener listener;

    /**
     * Set by webListener from the web view callback and then passed to WebParamRequest.send.
     */
    private String webParam = "";
    private String webSource = "";
    // 获取网页的参数
    private WebGListener webListener = new WebGListener() {
        // Runs when the web view delivers its parameters. It stores them and then sends the
        // request.
        @Override
        public void onGetWebFinish(String params, String source) {
            webParam = params;
            webSource = source;
            requestWebInfo();
        }
    };

    /**
     * A null intent skips the wake-up link check and goes straight to the APK channel.
     */
    public InstallInfoFetcher(Context context, Intent intent, String appKey) {
        this.context = context;
        this.intent = intent;
        this.appKey = appKey;
    }

    /**
     * The listener is stored first because finish can run synchronously inside fetchInstallInfo.
     */
    public void start(AppGetInfoListener listener) {
        this.listener = listener;
        fetchInstallInfo();
    }

    private void fetchInstallInfo() {
        // A search that is still running, in this instance or any other, turns this call into a
        // no-op.
        if (sState != STATE_NON) {
            return;
        }
        sState = STATE_SOURCE;
        if (intent == null) {
            checkApkChannel();
        } else {
            try {
                String uriString = intent.getDataString();
                if (TextUtils.isEmpty(uriString)) {
                    checkApkChannel();
                } else {
                    // the encoded share code follows the last slash
                    int index = uriString.lastIndexOf("/");
                    String shareCodeEncoding =
                            uriString.substring(index + 1);
                    String shareCode = CodeDecoder.decode(shareCodeEncoding);
                    // An invalid decoded code still ends the search, with an empty code and the
                    // tag "wakeup". No other source is tried.
                    if (StringUtil.isInvalid(shareCode)) {
                        finish("", "wakeup");
                    } else {
                        finish(shareCode, "wakeup");
                    }
                }
            } catch (Exception e) {
                // A failure while reading or decoding the intent data falls through to the APK
                // channel check; one thrown after the search has moved on does not restart it.
                e.printStackTrace();
                if (sState == STATE_SOURCE) {
                    checkApkChannel();
                }
            }
        }
    }

    private void checkApkChannel() {
        sState = STATE_CHANNEL;
        ChannelInfo info = ChannelInfoReader.getInstance().read(context);
        if (info == null) {
            checkClipboard();
        } else {
            Map<String, String> extras = info.getExtraInfo();
            // A missing key moves on to the clipboard. A key that is present but holds an invalid
            // value ends the search with an empty code.
            if (extras == null || extras.size() <= 0
                    || !extras.containsKey("shareInstallCode")) {
                checkClipboard();
            } else {
                String shareCode = extras.get("shareInstallCode");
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
        // The live clipboard takes priority. The saved clip_params value is only read when the
        // live one is empty.
        String shareCode = ClipboardHelper.getInstance().getClipParams();
        if (StringUtil.isEmpty(shareCode)) {
            String clipCode =
                    SpUtil.get(context, "clip_params", "");
            // If no time was saved, the default of 0 makes the saved code expired. A value saved
            // at 10:00 is accepted up to and including 12:00.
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
            finish(shareCode, "clipboard");
            // Only the live clipboard is cleared, and only after the listener has run. The saved
            // clip_params value stays in place.
            ClipboardHelper.getInstance().clearClipParams();
        }
    }

    private void showWebView() {
        // The state stays at STATE_GET_WEB_PARAM when this returns. The result arrives later
        // through webListener.
        sState = STATE_GET_WEB_PARAM;
        GetWebGLInfo webGL = new GetWebGLInfo(context);
        webGL.setWebGListener(webListener);
        Toast toast = new Toast(context);
        toast.setView(webGL);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    private void requestWebInfo() {
        // No listener is attached to this request, unlike the one in StatisticsInfoFetcher.
        WebParamRequest request = new WebParamRequest(context, appKey);
        request.send(webParam, webSource);
    }

    private void finish(String shareCode, String source) {
        // The state is reset before the listener runs, so a later start() is accepted even if the
        // listener throws.
        sState = STATE_NON;
        if (listener != null) {
            // The code is only normalized when a listener exists, so the validity check below sees
            // the normalized value in that case and the raw value otherwise.
            shareCode = StringUtil.normalize(shareCode);
            listener.onGetInfoFinish(shareCode);
        }
        // Only valid codes are reported, tagged "wakeup", "apk" or "clipboard".
        if (!StringUtil.isInvalid(shareCode)) {
            new InstallParamReporter(context)
                    .report(appKey, shareCode, source);
        }
    }
}
