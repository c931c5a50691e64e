package us.zoom.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.webkit.WebView;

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
}
