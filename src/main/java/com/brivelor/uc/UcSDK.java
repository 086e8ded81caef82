/*
 * Connects the UC game SDK to the host SDKSup framework, driving login, payment and exit through
 * that SDK and a game server. initSDK registers an event receiver and starts SDK init, and
 * exeSDKFun sends login, account switch and payment requests to their handlers by type code. Login
 * has two gates: the READ_PHONE_STATE grant and the isInit flag set by the receiver; needSendLogin
 * holds a request that arrives before init has succeeded. The sid from an SDK login is posted by
 * doGetAuth to the configured login URL, and the reply supplies the account, password and
 * ucAccountId that payment needs later. Payment first asks an order URL for a sign and notify URL
 * and then passes them to the SDK pay call, with results going to getReqListener.
 */
package com.brivelor.uc;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.preference.PreferenceManager;
import androidx.core.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.happyPlay.custom.toast.T;
import com.happyPlay.sdk.SDKManager;
import com.happyPlay.sdk.SDKManager.ExitGameListener;
import com.happyPlay.sdk.SDKSup;
import com.happyPlay.sdk.bean.SDKBean;
import com.happyPlay.sdk.bean.SDKPayBean;
import com.happyPlay.sdk.bean.SDKRequestBean;
import com.happyPlay.sdk.tools.Rsa;
import com.happyPlay.sdk.tools.UtilTools;
import com.happyPlay.sdk.tools.UtilTools.HttpResponseCallback;
import com.hifun.logan.LoganManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.PermissionUtils;

/**
 * All state lives in instance fields, so the event receiver, the permission callback and the HTTP
 * callbacks all read and write the same login_url, isInit, needSendLogin and ucAccountId.
 */
public class UcSDK extends SDKSup {

    /**
     * Passed to setSdkName and put at the start of each LoganManager line, so log entries from
     * this adapter can be told apart.
     */
    private static final String SDK_NAME = "uc";

    //登录鉴权地址
    private String login_url = "";

    //sdk初始化状态
    private boolean isInit = false;
    //是否需要在SDK回调初始化成功后重新发送登录请求
    private boolean needSendLogin = false;


    //动态权限标识
    private final static int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;
    //动态权限
    private static String[] permission = {
            Manifest.permission.READ_PHONE_STATE,
    };

    //用户uc的accountid
    private String ucAccountId = "";


    public UcSDK() {
        super();
        setSdkName(SDK_NAME);
    }

    /**
     * Uses the same request code that activityOnRequestPermissionsResult checks, so the grant
     * result can resume the login; an empty list makes no request.
     */
    private static void startRequestPermission(List<String> permissionList) {
        if (!permissionList.isEmpty()) {//有未授予的权限才申请
            String[] array = permissionList.toArray(new String[permissionList.size()]);
            ActivityCompat.requestPermissions(SDKManager.getInstance().getMainActivity(), array, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }
    }

    /**
     * Registers the receiver before initSdk, so the handlers that set isInit are in place before
     * init starts.
     */
    @Override
    public boolean initSDK() {
        //初始化SDK
        UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
        try {
            ParamInfo paramInfo = new ParamInfo();
            // The appid must be numeric; a non-numeric appid throws NumberFormatException, and
            // only AliLackActivityException is caught here.
            paramInfo.setGameId(Integer.parseInt(getAppid()));
            paramInfo.setOrientation(UCOrientation.LANDSCAPE);//横屏
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("gameParams", paramInfo);
            UCGameSdk.defaultSdk().initSdk(getMainActivity(), sdkParams);
        } catch (AliLackActivityException e) {
            // On this exception the stack trace is printed and setup continues; isInit stays
            // false, so later login requests are held in needSendLogin.
            e.printStackTrace();
        }

        //设置退出游戏监听
        SDKManager.getInstance().setExitGameListener(new ExitGameListener() {
            // Sends a host exit request to the SDK exit call; the process is ended in the
            // receiver's onExitSucc, not here.
            @Override
            public void onExitGame() {
                try {
                    UCGameSdk.defaultSdk().exit(UcSDK.this.getMainActivity(), null);
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                }
            }
        });

        // Returns true even when init failed; readiness is tracked only through isInit.
        return true;
    }

    @Override
    public boolean exeSDKFun(int type, SDKBean bean) {
        // Returns true for every type code, including codes with no case, which do nothing.
        switch (type) {
            case 5://登录
                // Stored for doGetAuth, which checks for null or empty before posting and shows a
                // toast instead.
                login_url = bean.getParam().get("loginUrlPath");

                //首先申请UC登录所需的权限
                //判断权限是否授予
                List<String> permissionList = new ArrayList<>();
                //循环判断是否权限已授予，没授予就添加到申请列表中
                for (int i = 0; i < permission.length; i++) {
                    // Collects only the permissions not yet granted, so a user who has already
                    // granted them is not asked again.
                    if (!PermissionUtils.hasSelfPermissions(getMainActivity(), permission[i])) {
                        permissionList.add(permission[i]);
                    }
                }

                // When a grant is still needed, login continues in
                // activityOnRequestPermissionsResult instead of here.
                if (!permissionList.isEmpty()) {
                    startRequestPermission(permissionList);
                } else {
                    // Example: if login is requested before the SDK reports init success,
                    // needSendLogin becomes true and onInitSucc calls doLogin later; after init,
                    // doLogin runs right away and the flag is cleared.
                    if (isInit) {//初始化完成才能发登陆请求
                        needSendLogin = false;
                        doLogin();
                    } else {
                        needSendLogin = true;
                    }
                }
                break;
            // Does nothing here; exit is handled by the listener set in initSDK and by
            // activityOnBackKeyPressed.
            case 6://退出游戏
                break;
            case 7://切换账号
                onSwitchAccount();
                break;
            case 2://支付
                // The bean for this type must be an SDKPayBean, or the cast throws
                // ClassCastException.
                onPay((SDKPayBean) bean);
                break;
        }
        return true;
    }

    /**
     * Acts only on this adapter's request code when verifyPermissions reports every result
     * granted; on denial nothing happens, and login is tried again only on the next login request.
     */
    @Override
    public void activityOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //权限授予后继续登录
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_PHONE_STATE && PermissionUtils.verifyPermissions(grantResults)) {
            if (isInit) {//初始化完成才能发登陆请求
                needSendLogin = false;
                doLogin();
            } else {
                needSendLogin = true;
            }
        }
    }

    /**
     * The dialog cannot be cancelled and has only a confirm button, so the user can only close it
     * by restarting the app.
     */
    private void onSwitchAccount() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SDKManager.getInstance().getMainActivity());
        builder.setTitle("注销成功");
        builder.setMessage("点击确定后，将重新登录游戏！");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Sets the "platform" entry in the default shared preferences to 0 before the
                // listener is told the switch succeeded.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getMainActivity());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("platform", 0);
                editor.commit();
                editor.apply();

                //通知游戏主线程切换账号成功
                getReqListener().onSuccess(UcSDK.this);

                //杀掉自身进程重新启动
                Intent intent = getMainActivity().getPackageManager().getLaunchIntentForPackage(getMainActivity().getPackageName());
                // FLAG_ONE_SHOT lets the pending intent be sent once, which fits a single restart.
                PendingIntent restartIntent = PendingIntent.getActivity(SDKManager.getInstance().getMainApplication(), 0,
                        intent, PendingIntent.FLAG_ONE_SHOT);
                AlarmManager mgr = (AlarmManager) getMainActivity().getSystemService(Context.ALARM_SERVICE);
                // The alarm must be set before System.exit, because after exit nothing in this
                // process can relaunch the app; AlarmManager fires the launch intent about 600 ms
                // later.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 600, restartIntent); // 600毫秒后重启应用
                System.exit(0);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            Log.v("SDKManager", "SDKEventReceiver 初始化成功！");
            // Sets isInit before checking needSendLogin, so later login requests go straight to
            // doLogin without waiting.
            isInit = true;
            if (needSendLogin) {
                doLogin();
            }
        }

        // Only logs; isInit stays false, so each later login request is deferred and no login is
        // started.
        @Subscribe(event = 2)
        private void onInitFailed(String message) {
            Log.v("SDKManager", "SDKEventReceiver 初始化失败！");
        }

        // Receives the sid and hands it to doGetAuth for server verification; the game listener is
        // not called until that verification returns.
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            LoganManager.logan("sdkName:" + SDK_NAME + "___type:" + "获取登陆参数成功，发起网站通信", 1);
            doGetAuth(sid);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String message) {
            LoganManager.logan("sdkName:" + SDK_NAME + "___type:" + "获取登陆参数失败，desc：" + message, 1);
            // Only shows a toast; the game listener is not told about this failure.
            showLogin("登录失败，请重试！");
        }

        @Subscribe(event = 7)
        private void onPaySucc(OrderInfo orderInfo) {
            // A null orderInfo leaves the listener uncalled.
            if (orderInfo != null) {
                LoganManager.logan("sdkName:" + SDK_NAME + "___type:" + "支付成功回调", 1);
                getReqListener().onSuccess(UcSDK.this);
            }
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            if (orderInfo != null) {
                LoganManager.logan("sdkName:" + SDK_NAME + "___type:" + "支付取消回调", 1);
                // Reports the cancel with code 0.
                getReqListener().onCancel(UcSDK.this, 0);
            }
        }

        // Uses the same restart sequence as onSwitchAccount but does not write the preference or
        // call the listener first.
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            AlertDialog.Builder builder = new AlertDialog.Builder(SDKManager.getInstance().getMainActivity());
            builder.setTitle("账号切换成功");
            builder.setMessage("点击确定后，将重新登录游戏！");
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    //杀掉自身进程，重新启动登录
                    Intent intent = getMainActivity().getPackageManager().getLaunchIntentForPackage(getMainActivity().getPackageName());
                    PendingIntent restartIntent = PendingIntent.getActivity(SDKManager.getInstance().getMainApplication(), 0,
                            intent, PendingIntent.FLAG_ONE_SHOT);
                    AlarmManager mgr = (AlarmManager) getMainActivity().getSystemService(Context.ALARM_SERVICE);
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 600, restartIntent); // 600毫秒后重启应用
                    System.exit(0);


                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            // Only shows a toast; the app keeps running with the current account.
            Toast.makeText(getMainActivity(), "切换账号失败！", Toast.LENGTH_LONG).show();
        }

        // Finishes the main activity, goes to the home screen, then kills the process and calls
        // System.exit.
        @Subscribe(event = 15)
        private void onExitSucc() {
            //退出游戏
            SDKManager.getInstance().getMainActivity().finish();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            SDKManager.getInstance().getMainActivity().startActivity(intent);
            Process.killProcess(Process.myPid());
            System.exit(0);
        }

        // Empty, so cancelling the exit leaves the game running.
        @Subscribe(event = 16)
        private void onExitCanceled() {

        }
    };

    /**
     * Wraps the SDK login call in runOnUiThread so it can be called from the permission callback,
     * the receiver or exeSDKFun; a successful login gives a sid to onLoginSucc.
     */
    private void doLogin() {
        getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSdk.defaultSdk().login(getMainActivity(), null);
                } catch (AliNotInitException e) {
                    e.printStackTrace();
                } catch (AliLackActivityException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Without a login URL only a toast is shown and the listener is not called, so a pending game
     * login gets no result.
     */
    private void doGetAuth(String sid) {
        if (login_url != null && !login_url.equals("")) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("appId", getAppid()));
            params.add(new BasicNameValuePair("sid", sid));
            // Unix time in seconds, cast to int: 1700000000123 ms becomes "1700000000".
            String _time = Integer.toString((int) (System.currentTimeMillis() / 1000));
            params.add(new BasicNameValuePair("Timestamp", _time));
            params.add(new BasicNameValuePair("ChannelCode", UtilTools.getChannelCode()));
            // The Idfa field carries the value from UtilTools.getIMEI().
            params.add(new BasicNameValuePair("Idfa", UtilTools.getIMEI()));
            String webKey = "";
            // Without a configured key, hasWebMD5Key logs an error and the sign covers only the
            // timestamp text.
            if (hasWebMD5Key()) {
                webKey = getWebServerMd5();
            }
            // Example: time "1700000000" and key K give "Timestamp=1700000000K", whose MD5 is sent
            // as ClientSign.
            String signText = "Timestamp=" + _time + webKey;
            String clientSign = Rsa.getMD5(signText);
            JSONObject jsonObj = new JSONObject();
            try {
                // Copies each parameter into the JSON body; if a put throws JSONException, the
                // body built so far is still sent.
                for (NameValuePair n : params) {
                    jsonObj.put(n.getName(), n.getValue());
                }
                jsonObj.put("ClientSign", clientSign);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String json = jsonObj.toString();
            // Posts the JSON with a progress message; success and failed below report the outcome
            // to getReqListener.
            UtilTools.sendHttpRequestPost(getMainActivity(), login_url, json, "请求服务器，获取鉴权中..", new HttpResponseCallback() {
                public void success(byte[] data) {
                    String jsonData = new String(data);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        // Only code 1 counts as success; a missing code, account, pwd, isReg or
                        // accountId throws JSONException and takes the catch path.
                        if (jsonObject.getInt("code") == 1) {
                            LoganManager.logan("sdkName:" + SDK_NAME + "___type:" + "登陆通信成功", 1);
                            String account = jsonObject.getString("account");
                            String pwd = jsonObject.getString("pwd");
                            boolean isReg = jsonObject.getBoolean("isReg");
                            // Saved here because onCreateUcOrder and doPay refuse to run while
                            // ucAccountId is empty.
                            ucAccountId = jsonObject.getString("accountId");

                            // Reports role data to the SDK using the server account as both role
                            // id and role name.
                            doSubmitUserInfo(account, account);

                            SDKRequestBean sdkRequestBean = new SDKRequestBean();
                            sdkRequestBean.setUserName(account);
                            sdkRequestBean.setUserPw(pwd);
                            HashMap<String, String> paramMap = new HashMap<>();
                            paramMap.put("isNewUser", String.valueOf(isReg));
                            // The full raw response goes to the game as loginData, along with
                            // isNewUser from isReg.
                            paramMap.put("loginData", jsonData);
                            sdkRequestBean.setParam(paramMap);
                            //通知游戏主线程
                            getReqListener().onSuccess(UcSDK.this, sdkRequestBean);
                        } else {
                            //服务器返回异常相关信息，提示玩家重新登录
                            String msg = jsonObject.getString("msg");
                            // Shows the server's msg and reports failure with code 0; if msg is
                            // missing, the JSONException path reports the failure instead, so the
                            // listener still gets one onFailed.
                            showLogin(msg);
                            LoganManager.logan("sdkName:" + SDK_NAME + "___type:" + "登陆通信失败，reqData：" + jsonData, 1);
                            getReqListener().onFailed(UcSDK.this, 0);
                        }
                    } catch (JSONException e) {
                        // Covers unparsable bodies and missing keys: shows a toast and reports
                        // failure with code 0.
                        e.printStackTrace();
                        //服务器返回参数异常，提示玩家重新登录
                        showLogin("登录参数异常！");
                        LoganManager.logan("sdkName:" + SDK_NAME + "___type:" + "登陆通信失败，返回参数异常，reqData：" + jsonData, 1);
                        getReqListener().onFailed(UcSDK.this, 0);
                    }
                }


                // A network error passes the request's errorCode straight to onFailed.
                @Override
                public void failed(int errorCode) {
                    //网络异常，提示玩家重新登录
                    showLogin("网络异常，请重新登录！");
                    LoganManager.logan("sdkName:" + SDK_NAME + "___type:" + "登陆通信失败，网络异常，errorcode：" + errorCode, 1);
                    getReqListener().onFailed(UcSDK.this, errorCode);
                }
            });
        } else {
            Toast.makeText(getMainActivity(), "未配置服务器请求地址！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Treats a null or empty key as missing and logs an error, so requests are still sent with a
     * timestamp-only sign.
     */
    private boolean hasWebMD5Key() {
        String webMD5 = getWebServerMd5();
        if (webMD5 == null || webMD5.equals("")) {
            Log.e("SDKManager", "未配置网站md5加密key！");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 登陆提示
     *
     * @param str
     */
    private void showLogin(String str) {
        Toast.makeText(getMainActivity(), str, Toast.LENGTH_LONG).show();
    }

    /**
     * Payment always creates a server order first; the SDK pay call happens only after the order
     * succeeds.
     */
    private void onPay(SDKPayBean payBean) {
        onCreateUcOrder(payBean);
    }

    /**
     * The order URL comes from the channel info's getExURL2; if it is missing, only a toast is
     * shown and the listener is not called.
     */
    private void onCreateUcOrder(final SDKPayBean bean) {
        String orderUrl = bean.getChannelInfo().getExURL2();
        if (orderUrl == null || orderUrl.equals("")) {
            Toast.makeText(getMainActivity(), "未配置服务器请求地址！", Toast.LENGTH_LONG).show();
            return;
        }
        // Needs the ucAccountId saved by a successful doGetAuth, so paying before server login
        // stops here.
        if (ucAccountId == null || ucAccountId.equals("")) {
            Toast.makeText(getMainActivity(), "用户信息异常，请重新登录游戏！", Toast.LENGTH_LONG).show();
            return;
        }
        List<NameValuePair> params = new ArrayList<>();

        LoganManager.logan("sdkName:" + SDK_NAME + "___type:" + "开始发起订单", 1);


        //金额单位为分，uc充值需要金额格式为**.**的字符串
        String amount = (bean.getMoney() / 100) + ".00";
        // Money is in fen: 600 gives 600 / 100 = 6, so "6.00"; 1 gives 0 by integer division, so
        // it is replaced with "0.01".
        if (bean.getMoney() == 1) {
            amount = "0.01";
        }

        params.add(new BasicNameValuePair("appId", getAppid()));
        // Joins channel code, appid and "NewNotify" with "|"; doPay sends the same string to the
        // SDK.
        params.add(new BasicNameValuePair("callbackInfo", UtilTools.getChannelCode()
                + "|" + getAppid() + "|NewNotify"));
        params.add(new BasicNameValuePair("amount", amount));
        params.add(new BasicNameValuePair("cpOrderId", bean.getOrderno()));
        params.add(new BasicNameValuePair("accountId", ucAccountId));

        // Uses the same timestamp-plus-key MD5 scheme as doGetAuth.
        String _time = Integer.toString((int) (System.currentTimeMillis() / 1000));
        params.add(new BasicNameValuePair("Timestamp", _time));
        params.add(new BasicNameValuePair("ChannelCode", UtilTools.getChannelCode()));
        params.add(new BasicNameValuePair("Idfa", UtilTools.getIMEI()));

        String webKey = "";
        if (hasWebMD5Key()) {
            webKey = getWebServerMd5();
        }

        String signText = "Timestamp=" + _time + webKey;
        String clientSign = Rsa.getMD5(signText);


        JSONObject jsonObj = new JSONObject();
        try {
            for (NameValuePair n : params) {
                jsonObj.put(n.getName(), n.getValue());
            }
            jsonObj.put("ClientSign", clientSign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jsonObj.toString();

        // Posts the order with a progress message; only a code 1 reply goes on to doPay.
        UtilTools.sendHttpRequestPost(getMainActivity(), orderUrl, jsonStr,
                "下单中..", new HttpResponseCallback() {

                    @Override
                    public void success(byte[] data) {
                        // An empty or null body is logged and the method returns without calling
                        // the listener.
                        if (data == null || data.length == 0) {//有可能是空数据
                            LoganManager.logan("sdkName:" + SDK_NAME + "___type:" + "下单失败", 1);
                            Log.e("SDKManager", "onCreateUcOrder failed.. data = 0");
                            return;
                        }
                        String response = "";
                        try {
                            response = new String(data);
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // The server's sign is passed to doPay as the token, together with
                            // notifyUrl.
                            if (code == 1) {
                                String sign = jsonObject.getString("sign");
                                String notifyUrl = jsonObject.getString("notifyUrl");

                                LoganManager.logan("sdkName:" + SDK_NAME + "___type:" + "下单成功", 1);
                                doPay(bean, sign, notifyUrl);
                            } else {
                                // A non-1 code reports failure with code 0 after an error toast.
                                LoganManager.logan("sdkName:" + SDK_NAME + "___type:" + "下单失败，服务器返回异常，jsonStr_：" + response, 1);
                                T.showAnimErrorToast(getMainActivity(), "下单失败！服务器返回异常");
                                getReqListener().onFailed(UcSDK.this, 0);
                            }
                        } catch (JSONException e) {
                            LoganManager.logan("sdkName:" + SDK_NAME + "___type:" + "下单失败，服务器返回异常，jsonStr_：" + response, 1);
                            T.showAnimErrorToast(getMainActivity(), "下单失败！服务器返回异常");
                            getReqListener().onFailed(UcSDK.this, 0);
                        }
                    }

                    // A network failure is reported to the game as onCancel with code 0, not
                    // onFailed.
                    @Override
                    public void failed(int errorCode) {
                        LoganManager.logan("sdkName:" + SDK_NAME + "___type:" + "下单失败，errorCode：" + errorCode, 1);
                        T.showAnimErrorToast(getMainActivity(), "下单失败！");
                        getReqListener().onCancel(UcSDK.this, 0);
                    }
                });

    }

    /**
     * 调起支付
     *
     * @param bean
     * @param token
     * @param notifyUrl
     */
    private void doPay(SDKPayBean bean, String token, String notifyUrl) {
        // Each check shows a toast and returns without calling the listener, so the pay call runs
        // only when notifyUrl, ucAccountId and token are all present.
        if (notifyUrl == null || notifyUrl.equals("")) {
            Toast.makeText(getMainActivity(), "回调地址异常，请重试！", Toast.LENGTH_LONG).show();
            return;
        }
        if (ucAccountId == null || ucAccountId.equals("")) {
            Toast.makeText(getMainActivity(), "用户信息异常，请重新登录游戏！", Toast.LENGTH_LONG).show();
            return;
        }
        if (token == null || token.equals("")) {
            Toast.makeText(getMainActivity(), "订单信息异常，请重试！", Toast.LENGTH_LONG).show();
            return;
        }

        LoganManager.logan("sdkName:" + SDK_NAME + "___type:" + "开始调起支付", 1);
        //金额单位为分，uc充值需要金额格式为**.**的字符串
        String amount = (bean.getMoney() / 100) + ".00";
        // Same fen-to-string conversion as onCreateUcOrder, so the amount matches the one sent
        // with the order.
        if (bean.getMoney() == 1) {
            amount = "0.01";
        }

        // Uses the fields sent to the order URL, plus notifyUrl and the server's sign with
        // signType MD5.
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("callbackInfo", UtilTools.getChannelCode()
                + "|" + getAppid() + "|NewNotify");
        sdkParams.put("notifyUrl", notifyUrl);
        sdkParams.put("amount", amount);
        sdkParams.put("cpOrderId", bean.getOrderno());
        sdkParams.put("accountId", ucAccountId);
        sdkParams.put("signType", "MD5");
        sdkParams.put("sign", token);
        try {
            // The result arrives in the receiver's onPaySucc or onPayUserExit; a thrown exception
            // is only printed and the listener is not called.
            UCGameSdk.defaultSdk().pay(getMainActivity(), sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }

    }

    /**
     * Level 1, zone "01" and the zone name are fixed values.
     */
    private void doSubmitUserInfo(String roleId, String roleName) {
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId", roleId);
        //用户角色昵称
        sdkParams.put("roleName", roleName);
        //角色等级
        sdkParams.put("roleLevel", 1);
        //用户所属的服务器分区ID
        sdkParams.put("zoneId", "01");
        //用户所属的服务器分区名称
        sdkParams.put("zoneName", "九游渠道");
        // Creation time is sent in milliseconds, while the server requests above use seconds.
        sdkParams.put("roleCTime", System.currentTimeMillis());
        try {
            UCGameSdk.defaultSdk().submitRoleData(getMainActivity(), sdkParams);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Most lifecycle overrides only forward to SDKSup; activityOnDestroy and
     * activityOnBackKeyPressed also call into the SDK.
     */
    @Override
    public void activityOnResume() {
        super.activityOnResume();
    }

    @Override
    public void activityOnCreate() {
        super.activityOnCreate();
    }

    @Override
    public void activityOnStop() {
        super.activityOnStop();
    }

    @Override
    public void activityOnPause() {
        super.activityOnPause();
    }

    @Override
    public void activityOnStart() {
        super.activityOnStart();
    }

    @Override
    public void activityOnDestroy() {
        super.activityOnDestroy();
        // Unregisters the receiver so it no longer gets SDK events after the activity is
        // destroyed.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
    }

    @Override
    public void activityOnRestart() {
        super.activityOnRestart();
    }

    @Override
    public void activityOnNewIntent(Intent intent) {
        super.activityOnNewIntent(intent);
    }

    @Override
    public void activityOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.activityOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * The back key goes to the same SDK exit call as the host exit listener, so shutdown again
     * happens in onExitSucc.
     */
    @Override
    public void activityOnBackKeyPressed() {
        super.activityOnBackKeyPressed();
        try {
            UCGameSdk.defaultSdk().exit(getMainActivity(), null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }

    }

}
