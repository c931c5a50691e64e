/*
 * Robolectric tests of the JavaScript interfaces a hybrid page receives, played by calling those
 * interfaces directly. Each test opens a page in its own activity through
 * UniteHybridPageTest.openPage. It then posts JSON messages to the "android" interface and idles
 * the main looper so their handling runs. The close and navigation-bar messages are answered
 * through evaluateJavascript with zoomSdk.native2js and their call id, and nothing reaches the
 * core. A message no handler takes goes to the core raw with the page URL and gets no answer.
 * tearDown destroys the activity after each test.
 */
package us.zoom.whiteboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norrerel.nativecore.ShadowUniteService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;

import us.zoom.video_sdk.AppContextHolder2;

/** WB11, WB13: messages that a safe-web page posts to the "android" bridge, and what comes back. */
@RunWith(RobolectricTestRunner.class)
public class UniteJsBridgeTest {
    /**
     * setUp sets these for each test: the activity controller, its page, the service instance
     * behind that page and the shadow of its WebView.
     */
    ActivityController<HybridPageHost.PageActivity> controller;
    HybridPageHost.PageFragment fragment;
    ShadowUniteService.Instance core;
    ShadowWebView web;

    @Before
    public void setUp() {
        AppContextHolder2.setContext(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(HybridPageHost.PageActivity.class).setup();
        fragment = UniteHybridPageTest.openPage(controller.get());
        core = UniteHybridPageTest.core(fragment);
        web = shadowOf(fragment.logic.getSafeWebView());
    }

    @After
    public void tearDown() {
        // Ends the activity, and with it the page that setUp opened.
        controller.pause().stop().destroy();
    }

    /** The page calls window.android.postMessage(message). */
    private void post(String message) {
        ((AndroidJsBridge) web.getJavascriptInterface("android")).postMessage(message);
        // Handling finishes on the main looper, so the idle runs it before the test reads any
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wb11_aPostMessageGoesThroughTheChainAndItsResponseComesBackThroughEvaluateJavascript() {
        // A closeWebview call with id 7 and empty params; the reply echoes the id with returnCode
        // 0.
        post("{\"functionName\":\"webview.closeWebview\",\"jsCallId\":\"7\",\"params\":{}}");

        assertEquals("zoomSdk.native2js({\"jsCallId\":\"7\",\"returnCode\":0})", web.getLastEvaluatedJavascript());
        assertTrue("the close request of this web view closes its page", controller.get().isFinishing());
        assertTrue("a handled message does not go to the core", core.messages.isEmpty());
    }

    @Test
    public void wb11_withTwoPagesTheCloseRequestClosesThePageThatSentIt() {
        // A second page in a second activity; a close sent from its bridge must finish only its
        // own activity.
        ActivityController<HybridPageHost.PageActivity> other = Robolectric.buildActivity(HybridPageHost.PageActivity.class).setup();
        ShadowWebView second = shadowOf(UniteHybridPageTest.openPage(other.get()).logic.getSafeWebView());
        ((AndroidJsBridge) second.getJavascriptInterface("android")).postMessage("{\"functionName\":\"webview.closeWebview\",\"jsCallId\":\"3\",\"params\":{}}");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(other.get().isFinishing());
        assertFalse(controller.get().isFinishing());
        other.pause().stop().destroy();
    }

    @Test
    public void wb13_theCoreSharesThePagesContentByEmailFromThePage() {
        // The core-side delegate is called with this page's service id. The email channel is
        // expected to start a SENDTO intent addressed to the given recipients.
        assertTrue(DelegateHolder.delegate.shareContent(core.serviceId, "email", "Minutes", "text/plain", "Notes",
                java.util.Collections.singletonList("ana@example.com")));
        android.content.Intent mail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"ana@example.com"}, mail.getStringArrayExtra(android.content.Intent.EXTRA_EMAIL));
    }

    @Test
    public void aMessageThatNothingHandlesGoesToTheCoreRawAndIsNotAnswered() {
        String message = "{\"functionName\":\"meeting.unknown\",\"jsCallId\":\"8\"}";
        // Snapshot of the last script, to show that the unhandled message adds none.
        String shown = web.getLastEvaluatedJavascript();
        post(message);

        assertEquals(1, core.messages.size());
        // The core receives the message text and the page URL as a pair.
        assertArrayEquals(new String[]{message, UniteHybridPageTest.URL}, core.messages.get(0));
        assertEquals("nothing is run in the page", shown, web.getLastEvaluatedJavascript());

        // Text that is not JSON is passed to the core unchanged.
        post("not json");
        assertEquals("not json", core.messages.get(1)[0]);
    }

    @Test
    public void aNavigationBarConfigFromThePageReachesTheHostAndIsAcknowledged() throws Exception {
        // The params object is handed to the page logic, which records it; the reply uses call id
        // 9.
        post("{\"functionName\":\"mobile.setNavigationBarConfig\",\"jsCallId\":\"9\",\"params\":{\"showNavigationBar\":false}}");

        assertEquals(1, fragment.logic.navigationBarConfigs.size());
        assertFalse(fragment.logic.navigationBarConfigs.get(0).getBoolean("showNavigationBar"));
        assertEquals("zoomSdk.native2js({\"jsCallId\":\"9\",\"returnCode\":0})", web.getLastEvaluatedJavascript());
        assertTrue(core.messages.isEmpty());
    }

    @Test
    public void aNavigationBarConfigWithANonObjectMenuItemIsParsedWithoutAnError() {
        ShadowLog.clear();
        // The items array holds a null next to an object. Handling must still succeed and log
        // nothing under ErrorReporter; the log was cleared above so only this message counts.
        post("{\"functionName\":\"mobile.setNavigationBarConfig\",\"jsCallId\":\"10\",\"params\":{\"moreMenuContent\":"
                + "{\"itemsGroup\":[{\"groupTitle\":\"More\",\"items\":[null,{\"title\":\"Share\"}]}]},\"showAIC\":true}}");

        assertEquals(1, fragment.logic.navigationBarConfigs.size());
        assertEquals("zoomSdk.native2js({\"jsCallId\":\"10\",\"returnCode\":0})", web.getLastEvaluatedJavascript());
        assertEquals("no error is reported while the config is handled", "[]", ShadowLog.getLogsForTag("ErrorReporter").stream().map(l -> l.msg).collect(java.util.stream.Collectors.toList()).toString());
    }

    @Test
    public void wb13_anImageFromThePageIsSavedToPicturesThroughMediaStoreAndThePageGetsItsUri() throws Exception {
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // the first row that the media store of this test gets
        Uri saved = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        // Writes to the inserted row's URI land in this buffer, so the saved bytes can be
        // compared.
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        resolver.registerOutputStream(saved, file);
        // These bytes are only compared back byte for byte; they are never decoded as an image.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        String data = Base64.encodeToString(png, Base64.NO_WRAP);

        // This message has no jsCallId, and its answer arrives later as a core message. The loop
        // therefore waits up to about five seconds (250 × 20 ms), idling the looper on each pass.
        post("{\"functionName\":\"mobile.saveImageToAlbum\",\"params\":{\"contentType\":\"image/png\",\"content\":\"" + data + "\"}}");
        for (int i = 0; i < 250 && core.messages.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertArrayEquals(png, file.toByteArray());
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("image/png", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        // The row is filed under Pictures with the given MIME type and a display name made of a
        // fixed prefix, digits and .png.
        assertEquals("Pictures", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertTrue(values.getAsString(MediaStore.Images.Media.DISPLAY_NAME).matches("Zoom_image_\\d+\\.png"));
        // The answer's params.content must be the URI of the inserted row.
        JSONObject answer = new JSONObject(core.messages.get(0)[0]);
        assertEquals(saved.toString(), answer.getJSONObject("params").getString("content"));
    }

    @Test
    public void thePageReadsTheDeviceParamsThroughAndroidConfig() throws Exception {
        // The android_config interface returns the device parameters as a JSON string.
        JSONObject params = new JSONObject(((AndroidConfigBridge) web.getJavascriptInterface("android_config")).getSystemParam());

        assertEquals("android", params.getString("deviceOs"));
        assertEquals(java.util.TimeZone.getDefault().getID(), params.getString("timeZone"));
    }
}
