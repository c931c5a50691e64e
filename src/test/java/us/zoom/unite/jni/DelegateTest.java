/*
 * Drives the native delegate's clipboard and dialog entry points under Robolectric, with a shadow
 * of the native side whose recorded state the tests read. setUp sets the application context and
 * calls ensureJni on a fresh delegate before each test, and the first test confirms the shadow
 * holds that same delegate. Clipboard writes go in as a JSON array of mime/data items and come
 * back asynchronously as a per-token map keyed by mime type. Dialog creation takes serialized
 * protobuf bytes and answers with an id that keys the web view registry.
 */
package us.zoom.unite.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norrerel.nativecore.ShadowDelegate;
import org.norrerel.nativecore.ShadowUniteService;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import us.zoom.hybrid.protos.ZmHybridProtos;
import us.zoom.video_sdk.AppContextHolder2;
import us.zoom.whiteboard.ClipboardImageUtil;
import us.zoom.whiteboard.WebViewRegistry;

/** WB12, UN3: the native delegate moves clipboard contents between the page and the system, and opens web view dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DelegateTest {
    private static final String PNG = "data:image/png;base64,iVBORw0KGgo=";
    private Delegate delegate;

    @Before
    public void setUp() {
        AppContextHolder2.setContext(RuntimeEnvironment.getApplication());
        delegate = new Delegate();
        delegate.ensureJni();
    }

    /**
     * Requests the contents under the given token, then polls up to 100 rounds 10 ms apart, idling
     * the main looper each round so posted work can run, until the shadow holds a map for that
     * token; that is about one second at most.
     */
    private Map<String, String> readBack(long token) throws Exception {
        delegate.getClipboardContents(token);
        for (int i = 0; i < 100 && !ShadowDelegate.state().clipboard.containsKey(token); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The read must report status 0 for this token; if it never arrived, the entry is null and
        // this check fails.
        assertEquals(Integer.valueOf(0), ShadowDelegate.state().clipboardStatus.get(token));
        return ShadowDelegate.state().clipboard.get(token);
    }

    @Test
    public void wb12_anImageFromThePageGoesToTheClipboardAndBack() throws Exception {
        assertEquals(delegate, ShadowDelegate.state().delegate);
        // the page's image is cached as a file and shared as a content URI, as the write preprocessing does
        String uri = String.valueOf(ClipboardImageUtil.writeClipboardImageToCache("image/png", PNG));
        // The image item is listed first, and the clip check below expects the clip's first item
        // to be its URI.
        JSONArray items = new JSONArray()
                .put(new JSONObject().put("mime", "image/png").put("data", uri))
                .put(new JSONObject().put("mime", "text/plain").put("data", "caption"));
        assertEquals(0, delegate.setClipboardContents(items.toString()));

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertNotNull(clipboard.getPrimaryClip());
        assertEquals(uri, clipboard.getPrimaryClip().getItemAt(0).getUri().toString());

        // Token 7 only labels this read; the image comes back as the same data URI string the page
        // started from, not as the content URI stored on the clip.
        Map<String, String> back = readBack(7L);
        assertEquals(back.toString(), PNG, back.get("image/png"));
        assertEquals("caption", back.get("text/plain"));
    }

    @Test
    public void un3_aDialogThatTheCoreAsksForGetsItsOwnWebView() {
        // The returned id keys both the registry entry and the shadow service instance, whose init
        // parameters must carry the requested URL as the home URL.
        String id = delegate.createWebViewDialog(ZmHybridProtos.UnifyWebViewDialogParam.newBuilder()
                .setModuleType(5).setOpenUrl("https://page.example.com/d").build().toByteArray());
        assertNotNull(WebViewRegistry.DEFAULT.getWebViews().get(id));
        assertEquals("https://page.example.com/d", ShadowUniteService.instance(id).initPara.getHomeUrl());
    }

    @Test
    public void un3_aDialogPayloadThatDoesNotParseGivesNoWebViewAndNoCrash() {
        // Records any uncaught exception from another thread while parsing runs, and restores the
        // saved handler in finally so later tests keep the original one.
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] crashed = {null};
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashed[0] = e);
        try {
            // These bytes are not a valid parameter message; the empty string is the failure
            // answer, and nothing may reach the uncaught handler.
            assertEquals("", delegate.createWebViewDialog(new byte[]{0x0A, 0x05}));
            assertNull(crashed[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }

    @Test
    public void clipboardInputThatIsEmptyOrNotJsonIsRefused() {
        // Empty input and malformed JSON get the same code 12, distinct from the 0 of the
        // successful write above.
        assertEquals(12, delegate.setClipboardContents(""));
        assertEquals(12, delegate.setClipboardContents("{not json"));
    }
}
