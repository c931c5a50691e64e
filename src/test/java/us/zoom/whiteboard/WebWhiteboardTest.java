package us.zoom.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;
import org.junit.Test;
import org.norrerel.nativecore.WhiteboardCore;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import us.zoom.component.features.webwhiteboard.ui.dashboard.ZMWbDashboardFragment;
import us.zoom.component.sdk.meetingsdk.jni.webwhiteboard.ZmWebWbNative;
import us.zoom.sdk.SessionTestBase;
import us.zoom.sdk.ZoomVideoSDKWhiteboardHelper;
import us.zoom.uicommon.activity.KitTestActivity;

/** The web whiteboard's canvas and dashboard between the core (stand-in) and the page (played here). */
public class WebWhiteboardTest extends SessionTestBase {
    static final String SERVER = "https://wb.example.com/wb";
    KitTestActivity activity;
    ZoomVideoSDKWhiteboardHelper whiteboard;

    /** Joins, shares the whiteboard and shows it in the activity's container; returns the canvas page. */
    WebView showCanvas() {
        WhiteboardCore.get().serverUrl = SERVER;
        join("room", "alice");
        whiteboard = sdk.getShareHelper().getWhiteboardHelper();
        assertEquals(0, whiteboard.startShareWhiteboard());
        activity = Robolectric.buildActivity(KitTestActivity.class).setup().get();
        assertEquals(0, whiteboard.subscribeWhiteboard(activity, activity.root));
        idle();
        return us.zoom.sdk.ZoomVideoSDKWhiteboardTest.findWebView(activity.root);
    }

    /** The page calls the host interface from its own thread, as WebView's JS bridge does. */
    static void fromPage(Runnable call) throws InterruptedException {
        Thread page = new Thread(call);
        page.start();
        while (page.isAlive()) {
            idle();
            page.join(5);
        }
        idle();
    }

    static JsInterfaceWrapper hostInterface(WebView page) {
        return (JsInterfaceWrapper) shadowOf(page).getJavascriptInterface("WhiteboardHostInterface");
    }

    /** WB1/C2: the canvas loads the URL that the core gives, with the whiteboard's headers; the core hears the load. */
    @Test
    public void wb1_c2_canvasLoadsTheCoresUrlWithItsHeaders() {
        WebView page = showCanvas();
        assertEquals(SERVER + "/doc1", shadowOf(page).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(page).getLastAdditionalHttpHeaders();
        assertEquals("true", headers.get("is-native-inmeeting"));
        assertEquals("inst1", headers.get("web-view-instance-id"));
        assertEquals("Mobile", headers.get("deviceName"));
        assertEquals("", headers.get("clusterName"));
        assertNotNull(WhiteboardCore.get().webviewId);

        shadowOf(page).getWebViewClient().onPageFinished(page, SERVER + "/doc1");
        idle();
        assertEquals("[" + SERVER + "/doc1 true]", WhiteboardCore.get().loads.toString());
    }

    /** S20/WB4: a message the core posts reaches the page through evaluateJavascript; one the page sends reaches the core. */
    @Test
    public void s20_wb4_messagesPassBetweenCoreAndPage() throws Exception {
        WebView page = showCanvas();
        String toPage = "{\"type\":\"inMeetingMessage\",\"data\":{\"messageName\":\"sync\"}}";
        WhiteboardCore.get().postToPage(toPage);
        idle();
        assertEquals("window.callbackFunc(" + toPage + ")", shadowOf(page).getLastEvaluatedJavascript());

        String fromPage = "{\"type\":\"inMeetingMessage\",\"data\":{\"messageName\":\"getWhiteboardToken\"}}";
        fromPage(() -> hostInterface(page).send(fromPage));
        assertEquals(1, WhiteboardCore.get().pageMessages.size());
        assertEquals(fromPage, WhiteboardCore.get().pageMessages.get(0));
        // the host script runs JSON.parse on the version
        assertEquals("\"" + sdk.getSDKVersion() + "\"", hostInterface(page).getVersion());
    }

    /** WB2: the whiteboard is visible while its canvas is shown, and enabled unless the core disables it. */
    @Test
    public void wb2_visibleWhileTheCanvasIsShownEnabledUnlessTheCoreDisablesIt() {
        showCanvas();
        NativeApi api = WebWhiteboardManager.INSTANCE.getApi();
        assertTrue(api.isWhiteboardVisible());
        assertTrue(api.isWhiteboardEnabled());
        WhiteboardCore.get().disabled = true;
        assertFalse(api.isWhiteboardEnabled());
        assertEquals(0, whiteboard.unSubscribeWhiteboard(activity));
        idle();
        assertFalse(api.isWhiteboardVisible());
    }

    /** WB3: in each session, the page that the core hands over (a board picked in the dashboard) reloads the canvas. */
    @Test
    public void wb3_pageTheCoreHandsOverReloadsTheCanvasInEverySession() {
        for (int session = 1; session <= 2; session++) {
            WebView page = showCanvas();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            page.loadUrl("about:blank");
            WebWhiteboardManager.INSTANCE.getApi().openCanvas("doc1");
            idle();
            assertEquals("session " + session, WhiteboardCore.get().url, shadowOf(page).getLastLoadedUrl());
            assertEquals(0, sdk.leaveSession(false));
            idle();
        }
    }

    /** WB6: a JPEG frame that the page sends in base64 chunks is decoded, and its pixels reach the core. */
    @Test
    public void wb6_chunkedJpegFromThePageIsDecoded() throws Exception {
        WebView page = showCanvas();
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        String data = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
        int half = data.length() / 2;
        String[] chunks = {data.substring(0, half), data.substring(half)};
        for (int i = 0; i < 2; i++) {
            JSONObject info = new JSONObject().put("frameID", 7).put("chunkCount", 2).put("chunkStringIndex", i).put("data", chunks[i]);
            String message = new JSONObject().put("type", "SendCanvasAsJPEG").put("info", info).toString();
            fromPage(() -> hostInterface(page).send(message));
        }
        long end = System.currentTimeMillis() + 30000;
        while (WhiteboardCore.get().frames.isEmpty() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(1, WhiteboardCore.get().frames.size());
        String[] frame = WhiteboardCore.get().frames.get(0).split(" ");
        assertEquals("8", frame[1]);
        JSONObject header = new JSONObject(new String(Base64.decode(frame[0], Base64.NO_WRAP), "UTF-8"));
        assertEquals(1, header.getInt("chunkCount"));
        assertEquals(32, header.getInt("frameByteLength"));
        assertFalse(header.has("data"));
    }

    /** WB6: a smaller frame after a larger one carries exactly its own pixels, not the larger frame's buffer. */
    @Test
    public void wb6_aSmallerFrameAfterALargerOneCarriesOnlyItsPixels() throws Exception {
        WebView page = showCanvas();
        int[][] sizes = {{4, 2}, {2, 2}};
        for (int f = 0; f < 2; f++) {
            Bitmap bitmap = Bitmap.createBitmap(sizes[f][0], sizes[f][1], Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            JSONObject info = new JSONObject().put("frameID", f + 1).put("chunkCount", 1).put("chunkStringIndex", 0)
                    .put("data", Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
            String message = new JSONObject().put("type", "SendCanvasAsJPEG").put("info", info).toString();
            fromPage(() -> hostInterface(page).send(message));
            for (long end = System.currentTimeMillis() + 30000; WhiteboardCore.get().frames.size() <= f && System.currentTimeMillis() < end; ) {
                idle();
                Thread.sleep(10);
            }
        }
        assertEquals(2, WhiteboardCore.get().frames.size());
        String[] frame = WhiteboardCore.get().frames.get(1).split(" ");
        assertEquals("4", frame[1]);
        assertEquals(16, new JSONObject(new String(Base64.decode(frame[0], Base64.NO_WRAP), "UTF-8")).getInt("frameByteLength"));
    }

    /** C1: the dashboard opens when the core asks for it, and its close button closes it. */
    @Test
    public void c1_dashboardOpensOnTheCoresRequestAndCloses() {
        showCanvas();
        ZmWebWbNative.getInstance().openDashBoard();
        idle();
        Fragment dashboard = activity.getSupportFragmentManager().findFragmentByTag("ZMWbDashboardFragment");
        assertNotNull(dashboard);
        WebView page = us.zoom.sdk.ZoomVideoSDKWhiteboardTest.findWebView(dashboard.getView());
        assertEquals(SERVER + "/doc1", shadowOf(page).getLastLoadedUrl());
        dashboard.getView().findViewById(com.belrozo.whiteboard.R.id.btnClose).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ZMWbDashboardFragment"));
    }

    /** C6: ZmWebWbNative answers the instance id the core holds while the whiteboard is shared, and passes the tip flag. */
    @Test
    public void c6_nativeInterfaceAnswersWhatTheCoreHolds() {
        showCanvas();
        assertEquals("inst1", ZmWebWbNative.getInstance().getInstanceId(2));
        ZmWebWbNative.getInstance().hideBackClassicWBTip();
        assertTrue(WhiteboardCore.get().classicTipHidden);
        assertEquals(0, whiteboard.stopShareWhiteboard());
        assertNull(ZmWebWbNative.getInstance().getInstanceId(2));
    }

    static TextView loadFailView(View root) {
        TextView shown = null;
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE && root.isClickable()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount() && shown == null; i++) {
                shown = loadFailView(((ViewGroup) root).getChildAt(i));
            }
        }
        return shown;
    }

    /** The page's error URL fails the load with its code: the failure view shows it, a tap reloads, and the core hears the failed load. */
    @Test
    public void errorPageFailsTheLoadAndRetryReloads() {
        WebView page = showCanvas();
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, UniteHybridPageTest.get(SERVER + "/wb/client/error?code=40101&x=1")));
        idle();
        assertEquals("[" + SERVER + "/doc1 false]", WhiteboardCore.get().loads.toString());
        TextView failure = loadFailView(activity.root);
        assertEquals("40101", failure.getText().toString());
        assertFalse(client.shouldOverrideUrlLoading(page, UniteHybridPageTest.get(SERVER + "/doc2")));

        shadowOf(page).getWebViewClient().onPageFinished(page, SERVER + "/doc1");
        assertEquals(1, WhiteboardCore.get().loads.size());
        // the same page is not loaded again within a second of the last load
        failure.performClick();
        idle();
        assertEquals(View.VISIBLE, failure.getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        failure.performClick();
        idle();
        assertEquals(View.GONE, failure.getVisibility());
    }

    /** An SSL error while the canvas loads cancels the request and fails the load: the failure view shows and the core hears it. */
    @Test
    public void anSslErrorFailsTheCanvasLoad() {
        WebView page = showCanvas();
        boolean[] cancelled = {false};
        android.webkit.SslErrorHandler handler = new android.webkit.SslErrorHandler() {
            @Override public void cancel() { cancelled[0] = true; }
            @Override public void proceed() { throw new AssertionError("proceeded"); }
        };
        shadowOf(page).getWebViewClient().onReceivedSslError(page, handler, new android.net.http.SslError(android.net.http.SslError.SSL_UNTRUSTED,
                new android.net.http.SslCertificate("wb.example.com", "test", (java.util.Date) null, null), SERVER + "/doc1"));
        idle();
        assertTrue(cancelled[0]);
        assertEquals("[" + SERVER + "/doc1 false]", WhiteboardCore.get().loads.toString());
        assertEquals("30002", loadFailView(activity.root).getText().toString());
    }

    /** Only in-meeting messages of the core reach the page; malformed ones are dropped without a throw. */
    @Test
    public void onlyInMeetingMessagesOfTheCoreReachThePage() {
        WebView page = showCanvas();
        String before = shadowOf(page).getLastEvaluatedJavascript();
        WhiteboardCore.get().postToPage("{\"type\":\"other\"}");
        WhiteboardCore.get().postToPage("not json");
        WhiteboardCore.get().postToPage("");
        idle();
        assertEquals(before, shadowOf(page).getLastEvaluatedJavascript());
    }

    /** A link the page asks to open goes to the browser, not to the core. */
    @Test
    public void pageLinkRequestsOpenInTheBrowser() throws Exception {
        WebView page = showCanvas();
        String open = "{\"type\":\"inMeetingMessage\",\"data\":{\"messageName\":\"OpenUrlRequest\",\"url\":\"https://docs.example.com/help\"}}";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        Intent https = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE).setData(Uri.parse("https://"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(https, browser);
        fromPage(() -> hostInterface(page).send(open));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://docs.example.com/help", target.getDataString());
        assertTrue(WhiteboardCore.get().pageMessages.isEmpty());
    }

    /** A document state that the core reports before the canvas is shown is replayed when it is, and opens that document. */
    @Test
    public void statesReportedBeforeTheCanvasIsShownAreReplayed() {
        WhiteboardCore.get().serverUrl = SERVER;
        join("room", "alice");
        whiteboard = sdk.getShareHelper().getWhiteboardHelper();
        assertEquals(0, whiteboard.startShareWhiteboard());
        WebWhiteboardManager.INSTANCE.getApi().notifyWebWBStateChanged(0, "doc7", 0);
        assertEquals(1, WbManager.getInstance().cachedSourceInfos.size());
        activity = Robolectric.buildActivity(KitTestActivity.class).setup().get();
        assertEquals(0, whiteboard.subscribeWhiteboard(activity, activity.root));
        idle();
        assertTrue(WbManager.getInstance().cachedSourceInfos.isEmpty());
        assertEquals("doc7", WhiteboardCore.get().expectedDoc);
        assertEquals("doc7", WbManager.getInstance().urlHolder.url);
    }

    /** State 2 opens the document that the core expects, not the state's label. */
    @Test
    public void state2OpensTheExpectedDocumentNotTheLabel() {
        showCanvas();
        NativeApi api = WebWhiteboardManager.INSTANCE.getApi();
        api.openCanvas("doc1");
        api.notifyWebWBStateChanged(2, "board", 0);
        idle();
        assertEquals("doc1", WhiteboardCore.get().expectedDoc);
        assertEquals("doc1", WbManager.getInstance().urlHolder.url);
    }

    /** The page's locale follows the device language; Chinese outside mainland China is zh-TW; unknown languages fall back to en-US. */
    @Test
    public void whiteboardLocaleFollowsTheDeviceLanguage() {
        WebWhiteboardApiImpl api = new WebWhiteboardApiImpl();
        String[][] cases = {{"de", "DE", "de-DE"}, {"zh", "CN", "zh-CN"}, {"zh", "HK", "zh-TW"}, {"ja", "JP", "jp-JP"}, {"sv", "SE", "en-US"}};
        java.util.Locale saved = java.util.Locale.getDefault();
        try {
            for (String[] c : cases) {
                java.util.Locale.setDefault(new java.util.Locale(c[0], c[1]));
                assertEquals(c[2], api.getWhiteboardLocale());
            }
        } finally {
            java.util.Locale.setDefault(saved);
        }
    }

    /** While the canvas's activity lives, the web views' memory manager hears the application's memory trims. */
    @Test
    public void canvasActivityRegistersTheWebViewMemoryManagerForTrims() {
        showCanvas();
        WebViewMemoryManager.LastTrimTime trim = WebViewMemoryManager.Singleton.INSTANCE.idleTimer;
        trim.timeMillis = 0;
        app.onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertTrue(trim.timeMillis > 0);
    }
}
