/*
 * Robolectric tests for the SDK registered as "uc". Each test builds AppActivity, points the login
 * and order URLs at a LocalServer, and sends requests through SDKManager. It then checks what the
 * ReqListener receives, what was posted, and which toasts, dialogs, alarms and exits follow. As
 * used here, request type 5 is login, 2 is pay and 7 is switch account.
 */
package com.brivelor.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import cn.uc.gamesdk.UCGameSdk;

import com.happyPlay.sdk.SDKManager;
import com.happyPlay.sdk.SDKSup;
import com.happyPlay.sdk.bean.SDKBean;
import com.happyPlay.sdk.bean.SDKPayBean;
import com.happyPlay.sdk.bean.SDKRequestBean;
import com.lanvira.dxzp.uc.AppActivity;
import com.lanvira.dxzp.uc.BuildConfig;
import com.lanvira.dxzp.uc.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UcSDKTest {

    /**
     * The accountId reappears in the pay test's posted order, and isReg becomes the isNewUser
     * param.
     */
    private static final String LOGIN_OK =
            "{\"code\":1,\"account\":\"acc\",\"pwd\":\"pw\",\"isReg\":true,\"accountId\":\"uc-1\"}";
    private static final String ORDER_OK = "{\"code\":1,\"sign\":\"s1\",\"notifyUrl\":\"http://notify\"}";

    private LocalServer server;

    private ActivityController<AppActivity> controller;
    /**
     * Holds listener calls in arrival order, and awaitResult takes them from the front.
     */
    private final List<String> results = new ArrayList<>();
    private SDKRequestBean loginBean;
    private final SDKSup.ReqListener listener = new SDKSup.ReqListener() {
        public void onSuccess(SDKSup sdk) {
            results.add("success");
        }

        public void onSuccess(SDKSup sdk, SDKRequestBean bean) {
            results.add("login");
            loginBean = bean;
        }

        public void onFailed(SDKSup sdk, int code) {
            results.add("failed " + code);
        }

        public void onCancel(SDKSup sdk, int code) {
            results.add("cancel " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        // Granted before setup so login can read the phone state without asking; one test takes it
        // away again.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // setup() drives create, start and resume, and idle then runs the work posted to the main
        // looper.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
        // The UC SDK's default instance outlives a single test, so its pay flag is reset here.
        UCGameSdk.defaultSdk().setPaid(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The listener's first answer, or null where none comes. */
    private String awaitResult() throws InterruptedException {
        // A false from LocalServer.await means no answer came. That gives null, which the tests
        // use to assert that nothing was delivered.
        return LocalServer.await(() -> !results.isEmpty()) ? results.remove(0) : null;
    }

    private String login(String answer) throws InterruptedException {
        // Passing null keeps whatever answer is already set, or none, so a test can remove a path
        // and make the request fail.
        if (answer != null) {
            server.answers.put("/login", answer);
        }
        SDKBean bean = new SDKBean();
        // The login URL travels in the bean's params under loginUrlPath. Without it the SDK only
        // shows a toast and never answers, as loginErrorPaths checks.
        bean.getParam().put("loginUrlPath", server.url("/login"));
        SDKManager.getInstance().sendRequest("uc", 5, bean, listener);
        return awaitResult();
    }

    private String pay(int money, String answer) throws InterruptedException {
        if (answer != null) {
            server.answers.put("/order", answer);
        }
        SDKPayBean bean = new SDKPayBean();
        // The amount is in fen, so 600 is posted as "6.00" and 1 as "0.01".
        bean.setMoney(money);
        bean.setOrderno("order-1");
        bean.getChannelInfo().setExURL2(server.url("/order"));
        SDKManager.getInstance().sendRequest("uc", 2, bean, listener);
        return awaitResult();
    }

    /** Runs the step with System.exit turned into a SecurityException, which it expects. */
    private static void expectExit(Runnable step) {
        // The empty checkPermission allows everything else, including the later
        // setSecurityManager(null), so only System.exit turns into an exception.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            step.run();
            fail("System.exit was not reached");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void loginPostsTheSidAndHandsTheAccountToTheGame() throws Exception {
        assertEquals("login", login(LOGIN_OK));

        assertEquals("acc", loginBean.getUserName());
        assertEquals("pw", loginBean.getUserPw());
        assertEquals("true", loginBean.getParam().get("isNewUser"));
        assertEquals(LOGIN_OK, loginBean.getParam().get("loginData"));
        JSONObject sent = server.received.get("/login");
        assertEquals(BuildConfig.uc_gameid, sent.getString("appId"));
        assertTrue(sent.getString("sid").length() > 0);
        assertEquals("uc", sent.getString("ChannelCode"));
        // ClientSign must be the hex MD5 of "Timestamp=", then the posted Timestamp, then
        // BuildConfig.webServerMD5. For example, Timestamp 100 signs "Timestamp=100" followed by
        // that value.
        byte[] sign = MessageDigest.getInstance("MD5").digest(
                ("Timestamp=" + sent.getString("Timestamp") + BuildConfig.webServerMD5).getBytes(StandardCharsets.UTF_8));
        assertEquals(HexFormat.of().formatHex(sign), sent.getString("ClientSign"));
    }

    @Test
    public void loginErrorPaths() throws Exception {
        // An answer with code 0 shows the server's msg as a toast and fails with code 0.
        assertEquals("failed 0", login("{\"code\":0,\"msg\":\"账号被封\"}"));
        assertEquals("账号被封", ShadowToast.getTextOfLatestToast());

        // An answer that can't be parsed also fails with 0, but shows the fixed parameter-error
        // toast.
        assertEquals("failed 0", login("not json"));
        assertEquals("登录参数异常！", ShadowToast.getTextOfLatestToast());

        server.answers.remove("/login");
        // With no canned /login answer the request fails with 500, and that status is passed on as
        // the failure code.
        assertEquals("failed 500", login(null));

        // Without loginUrlPath the listener is never called, and only a toast appears.
        SDKManager.getInstance().sendRequest("uc", 5, new SDKBean(), listener);
        assertNull(awaitResult());
        assertEquals("未配置服务器请求地址！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginWithoutPhoneStateAsksForItAndGoesOnOnceGranted() throws Exception {
        shadowOf(controller.get().getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Without READ_PHONE_STATE, login asks for it and posts nothing until the result comes
        // back.
        assertNull(login(LOGIN_OK));
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        assertNull(server.received.get("/login"));

        shadowOf(controller.get().getApplication()).grantPermissions(asked.requestedPermissions);
        // Passing the grant through the activity's callback is what resumes the pending login.
        controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("login", awaitResult());
    }

    @Test
    public void loginBeforeUcInitWaitsForTheInitEvent() throws Exception {
        controller.destroy();
        ShadowLog.clear();
        // create() alone stops before start and resume and skips idle, so the init-success log
        // line has not appeared yet when login is sent.
        controller = Robolectric.buildActivity(AppActivity.class).create();
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.equals("SDKEventReceiver 初始化成功！")));
        assertEquals("login", login(LOGIN_OK));
    }

    @Test
    public void payMakesTheOrderThenCallsUcPay() throws Exception {
        login(LOGIN_OK);
        // With the pay flag false, the pay call answers cancel 0. The flag is set to true below to
        // get success.
        assertEquals("cancel 0", pay(600, ORDER_OK));
        JSONObject sent = server.received.get("/order");
        assertEquals("6.00", sent.getString("amount"));
        assertEquals("order-1", sent.getString("cpOrderId"));
        assertEquals("uc-1", sent.getString("accountId"));
        assertEquals("uc|" + BuildConfig.uc_gameid + "|NewNotify", sent.getString("callbackInfo"));

        UCGameSdk.defaultSdk().setPaid(true);
        assertEquals("success", pay(1, ORDER_OK));
        assertEquals("0.01", server.received.get("/order").getString("amount"));
    }

    @Test
    public void payErrorPaths() throws Exception {
        // Before any login there is no account id, so pay shows a toast, never answers and posts
        // no order.
        assertNull(pay(600, ORDER_OK));
        assertEquals("用户信息异常，请重新登录游戏！", ShadowToast.getTextOfLatestToast());
        assertNull(server.received.get("/order"));

        login(LOGIN_OK);
        assertEquals("failed 0", pay(600, "{\"code\":0}"));
        assertEquals("下单失败！服务器返回异常", ShadowToast.getTextOfLatestToast());
        // An order answer that can't be parsed fails with 0, like an answer with code 0.
        assertEquals("failed 0", pay(600, "oops"));
        server.answers.remove("/order");
        // When the order request itself fails, the result is cancel 0 rather than failed, with its
        // own toast.
        assertEquals("cancel 0", pay(600, null));
        assertEquals("下单失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchAccountStoresPlatformReportsAndRestarts() throws Exception {
        // Type 7 shows a logout dialog. Confirming it stores platform 0, answers success,
        // schedules one alarm and exits with status 0.
        SDKManager.getInstance().sendRequest("uc", 7, new SDKBean(), listener);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("注销成功", shadowOf(dialog).getTitle().toString());

        expectExit(() -> {
            // idle() runs the main-looper work queued by the click, inside expectExit so an exit
            // from that work is caught.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        });
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(controller.get()).getInt("platform", -1));
        assertEquals("success", results.get(0));
        AlarmManager alarms = (AlarmManager) controller.get().getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void exitCallAndBackKeyReachUcExit() {
        AppActivity activity = controller.get();
        expectExit(() -> {
            SDKManager.getInstance().exitGame();
            idle();
        });
        // Besides exiting, the game's exit call finishes the activity and starts a home-category
        // intent.
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        expectExit(() -> {
            // The back key reaches the same exit through the SDK's activityOnBackKeyPressed.
            activity.onBackPressed();
            idle();
        });
    }

    @Test
    public void ucEventsAreShownToThePlayer() {
        // Event 13 should bring the account-switched dialog, 14 the switch-failed toast, and 5
        // with a message the login-failed toast.
        UCGameSdk.defaultSdk().sendEvent(13);
        idle();
        assertEquals("账号切换成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        UCGameSdk.defaultSdk().sendEvent(14);
        idle();
        assertEquals("切换账号失败！", ShadowToast.getTextOfLatestToast());

        UCGameSdk.defaultSdk().sendEvent(5, "cancelled");
        idle();
        assertEquals("登录失败，请重试！", ShadowToast.getTextOfLatestToast());
    }
}
