/*
 * Tests InstallInfoFetcher and StatisticsInfoFetcher against LocalServer, by changing one input at
 * a time: the launch link, a fake APK with or without a channel block, the clipboard, and the
 * stored clip_time. Each fetcher hands its code to a callback that adds it to results. For install
 * fetches, the server's /report body gives the source each code is reported with. When no other
 * source applies, a fetcher shows a view in a toast, and the test answers for that view's WebGL
 * page.
 */
package com.sh.sdk.shareinstall.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lanvira.dxzp.uc.LocalServer;
import com.sh.sdk.shareinstall.utils.ClipboardHelper;
import com.sh.sdk.shareinstall.utils.SpUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareInstallTest {

    private LocalServer server;
    private Application app;
    private ClipboardManager clipboard;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        // /param answers with code web-1, and /report with an empty object; any other path gets
        // HTTP 500.
        server.answers.put("/param", "{\"code\":\"web-1\"}");
        server.answers.put("/report", "{}");
        // The fetchers read their server base from this system property, so they post to the local
        // server.
        System.setProperty(WebParamRequest.SERVER_PROPERTY, server.url(""));
        // The fetchers keep their state in static fields, so the state is reset to 0 here;
        // otherwise a fetch left running by an earlier test would make start return at once.
        InstallInfoFetcher.sState = 0;
        StatisticsInfoFetcher.sState = 0;
        app = RuntimeEnvironment.getApplication();
        clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipboardHelper.init(app);
        // Every test begins with an APK that has no channel block.
        apk(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String link(String code) {
        // The code is put in the last path segment as URL-safe Base64 with padding.
        return "https://share.example/i/" + Base64.getUrlEncoder().encodeToString(code.getBytes(StandardCharsets.UTF_8));
    }

    /** Makes the app's APK a small zip, with a channel block of that JSON where it is given. */
    private void apk(String channelJson) throws Exception {
        // A zip with a single one-byte entry, so its end record has no comment and ends the file.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write(1);
        }
        byte[] bytes = zip.toByteArray();
        ByteBuffer eocd = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // With no zip comment, the end record is the last 22 bytes, and its central-directory
        // offset field sits 16 bytes into it, so it starts 6 bytes before the end.
        int centralDirectory = eocd.getInt(bytes.length - 6);
        byte[] block = new byte[0];
        if (channelJson != null) {
            byte[] value = channelJson.getBytes(StandardCharsets.UTF_8);
            // For a value of n bytes, the block takes 8 bytes of size, an 8-byte pair length, a
            // 4-byte id, the value, the size again, and the 16-byte magic: n + 44 bytes in all.
            // Both size fields hold n + 36 because they leave out the first size field, and the
            // pair length is n + 4. For example, n = 10 gives 54 bytes, with sizes of 46 and a
            // pair length of 14.
            ByteBuffer b = ByteBuffer.allocate(value.length + 44).order(ByteOrder.LITTLE_ENDIAN);
            b.putLong(value.length + 36).putLong(value.length + 4).putInt(0x71777777).put(value)
                    .putLong(value.length + 36).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
            block = b.array();
            // The block goes in just before the central directory, so the end record's offset is
            // moved forward by the block's length.
            eocd.putInt(bytes.length - 6, centralDirectory + block.length);
        }
        File file = File.createTempFile("app", ".apk");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes, 0, centralDirectory);
            out.write(block);
            out.write(bytes, centralDirectory, bytes.length - centralDirectory);
        }
        // The reader finds the APK through sourceDir, so the next read picks up this file.
        app.getApplicationInfo().sourceDir = file.getPath();
    }

    private void startInstall(String data) {
        Intent intent = data == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(data));
        new InstallInfoFetcher(app, intent, "key").start(results::add);
    }

    private void startStatistics() {
        new StatisticsInfoFetcher(app, "key").start((code, source) -> results.add(code + "/" + source));
    }

    /** The source of the report the server got for that code. */
    private String reported(String code) throws Exception {
        // Waits for the report to arrive, then removes it, so the next call waits for a new one.
        LocalServer.await(() -> server.received.containsKey("/report"));
        JSONObject report = server.received.remove("/report");
        assertEquals("key", report.getString("appKey"));
        assertEquals(code, report.getString("code"));
        return report.getString("source");
    }

    /** Hands the WebGL page's answer from the view the fetcher showed. */
    private void webPageAnswers() {
        ((GetWebGLInfo) ShadowToast.getLatestToast().getView()).onWebGLInfo("Mali", "ARM");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void channelInfoReaderFindsTheShareCodeInTheChannelBlock() throws Exception {
        assertNull(ChannelInfoReader.getInstance().read(app));
        apk("{\"channel\":\"uc\",\"shareInstallCode\":\"apk-1\"}");
        assertEquals("apk-1", ChannelInfoReader.getInstance().read(app).getExtraInfo().get("shareInstallCode"));
    }

    @Test
    public void installCodeFromTheLaunchLinkIsReportedAsWakeup() throws Exception {
        // The spaces around the code are trimmed before it is handed back and reported.
        startInstall(link(" wake-1 "));
        assertEquals("wake-1", results.remove(0));
        assertEquals("wakeup", reported("wake-1"));
    }

    @Test
    public void installFetchBranches() throws Exception {
        apk("{\"shareInstallCode\":\"apk-1\"}");
        // A link whose code decodes to the text null yields an empty result.
        startInstall(link("null"));
        assertEquals("", results.remove(0));

        // A segment that is not valid Base64 falls through to the APK's channel code.
        startInstall("https://share.example/i/%%%");
        assertEquals("apk-1", results.remove(0));
        assertEquals("apk", reported("apk-1"));

        apk(null);
        clipboard.setPrimaryClip(ClipData.newPlainText("", link("clip-1")));
        startInstall(null);
        assertEquals("clip-1", results.remove(0));
        assertEquals("clipboard", reported("clip-1"));
        // The install fetch empties the clipboard after taking a code from it.
        assertFalse(clipboard.hasPrimaryClip());

        // With the clipboard now empty, a second start still yields clip-1.
        startInstall(null);
        assertEquals("clip-1", results.remove(0));

        // clip_time is set 7,200,001 ms (two hours and one millisecond) back, so the saved code no
        // longer counts and the fetch goes to the WebGL page.
        SpUtil.put(app, "clip_time", System.currentTimeMillis() - 7200001L);
        startInstall(null);
        webPageAnswers();
        assertTrue(LocalServer.await(() -> server.received.containsKey("/param")));
        JSONObject sent = server.received.get("/param");
        assertEquals("webgl", sent.getString("source"));
        assertEquals("Mali", new JSONObject(sent.getString("params")).getString("renderer"));
        // Only the request to /param is checked here; results is checked empty right after it
        // arrives.
        assertTrue(results.isEmpty());
    }

    @Test
    public void secondInstallStartWhileOneRunsReturnsAtOnce() {
        // The first start waits on the WebGL page and so stays running; the second start, which
        // has a link, adds nothing.
        startInstall(null);
        startInstall(link("wake-1"));
        assertTrue(results.isEmpty());
    }

    @Test
    public void statisticsFetchBranches() throws Exception {
        apk("{\"shareInstallCode\":\"apk-1\"}");
        startStatistics();
        assertEquals("apk-1/apk", results.remove(0));

        apk(null);
        clipboard.setPrimaryClip(ClipData.newPlainText("", link("clip-1")));
        startStatistics();
        assertEquals("clip-1/clipboard", results.remove(0));
        // Unlike the install fetch, the statistics fetch leaves the clipboard as it was.
        assertTrue(clipboard.hasPrimaryClip());

        clipboard.clearPrimaryClip();
        SpUtil.put(app, "clip_time", 0L);
        startStatistics();
        webPageAnswers();
        assertTrue(LocalServer.await(() -> !results.isEmpty()));
        assertEquals("web-1/webgl", results.remove(0));

        startStatistics();
        // The fourth start shows the page view again, making two toasts in this test.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
