/*
 * Starts AppActivity under Robolectric and checks, from the captured log messages, which SDKs it
 * registers, in what order its steps run, and that it asks for the phone-state permission.
 */
package com.lanvira.dxzp.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startRegistersAndStartsEachSdk() {
        // setup() takes the activity through create, start and resume, so everything started on
        // launch has begun before the checks run.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        // Runs the tasks posted to the UI thread, so the messages they log are in ShadowLog before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> log = ShadowLog.getLogs().stream().map(l -> l.msg).collect(Collectors.toList());
        // "registered " is 11 characters, so the name is cut out between it and the first comma:
        // "registered bugly, initSDK: true" gives "bugly".
        List<String> registered = log.stream().filter(m -> m.startsWith("registered "))
                .map(m -> m.substring(11, m.indexOf(','))).collect(Collectors.toList());
        assertEquals(Arrays.asList("bugly", "driftAudio", "shareinstall", "uc", "weichat"), registered);
        assertTrue(log.indexOf("Bugly crash reporting started") < log.indexOf("registered bugly, initSDK: true"));
        assertTrue(log.contains("WeChat registerApp: false"));
        assertTrue(log.contains("SDKEventReceiver 初始化成功！"));
        // The install fetch must be logged as started before the statistics fetch.
        assertTrue(log.indexOf("install fetch started") < log.indexOf("statistics fetch started"));
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
        controller.destroy();
    }
}
