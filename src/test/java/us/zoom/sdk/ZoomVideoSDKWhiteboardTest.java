/*
 * Exercises the whiteboard helper from the caller's side: starting and stopping the share, and
 * showing it by placing a fragment tagged "WBHelperWhiteboard" into a caller's container, whose
 * WebView loads a page under the server URL set on the WhiteboardCore singleton. Tests set that
 * URL before starting and run idle() after each step before inspecting the fragment manager or the
 * WebView. The last two tests also pin the return codes given for starting and subscribing without
 * a session, a server URL or a usable activity and container.
 */
package us.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.norrerel.nativecore.WhiteboardCore;
import org.robolectric.Robolectric;

import us.zoom.uicommon.activity.KitTestActivity;
import us.zoom.whiteboard.WbManager;

/** The whiteboard as the SDK's caller uses it, on the native-core stand-in and Robolectric's WebView. */
public class ZoomVideoSDKWhiteboardTest extends SessionTestBase {
    /**
     * Depth-first, in child order: returns the view itself when it is a WebView, otherwise the
     * first WebView found under any ViewGroup child, or null when the tree holds none.
     */
    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** S19: start sharing, show it in the caller's container, hide it, stop. */
    @Test
    public void s19_whiteboardSharedAndShownInContainer() {
        // The core is a process-wide singleton, so each test sets the server URL itself; without
        // it the start is refused, as the start-conditions test shows.
        WhiteboardCore.get().serverUrl = "https://wb.example.com/wb";
        join("room", "alice");
        ZoomVideoSDKWhiteboardHelper whiteboard = sdk.getShareHelper().getWhiteboardHelper();
        assertTrue(whiteboard.canStartShareWhiteboard());
        assertEquals(0, whiteboard.startShareWhiteboard());
        idle();
        assertEquals(ZoomVideoSDKWhiteboardStatus.WhiteboardStatus_Started, sdk.getSession().getMySelf().getWhiteboardStatus());

        KitTestActivity activity = Robolectric.buildActivity(KitTestActivity.class).setup().get();
        FrameLayout container = activity.root;
        assertEquals(0, whiteboard.subscribeWhiteboard(activity, container));
        idle();
        // The helper adds its canvas to the activity's fragment manager under this tag, so finding
        // the tag proves the subscribe went through.
        Fragment canvas = activity.getSupportFragmentManager().findFragmentByTag("WBHelperWhiteboard");
        assertNotNull(canvas);
        WebView page = findWebView(container);
        assertNotNull(page);
        // The loaded address is the server URL followed by a document path, confirming the page
        // came from the configured server.
        assertEquals("https://wb.example.com/wb/doc1", shadowOf(page).getLastLoadedUrl());

        assertEquals(0, whiteboard.unSubscribeWhiteboard(activity));
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("WBHelperWhiteboard"));
        assertEquals(0, whiteboard.stopShareWhiteboard());
        // Stopping answers 0 and afterwards the helper no longer offers a stop.
        assertFalse(whiteboard.canStopShareWhiteboard());
    }

    /** Subscribing twice in one activity and then unsubscribing leaves no whiteboard in the container. */
    @Test
    public void subscribeTwiceThenUnsubscribeLeavesNoWhiteboard() {
        // states that earlier tests' whiteboards reported stay cached in the process-wide WbManager
        WbManager.getInstance().cachedSourceInfos.clear();
        WhiteboardCore.get().serverUrl = "https://wb.example.com/wb";
        join("room", "alice");
        ZoomVideoSDKWhiteboardHelper whiteboard = sdk.getShareHelper().getWhiteboardHelper();
        assertEquals(0, whiteboard.startShareWhiteboard());
        idle();
        KitTestActivity activity = Robolectric.buildActivity(KitTestActivity.class).setup().get();
        assertEquals(0, whiteboard.subscribeWhiteboard(activity, activity.root));
        idle();
        // A second subscribe into the same activity and container also answers 0; one unsubscribe
        // must still remove the fragment completely.
        assertEquals(0, whiteboard.subscribeWhiteboard(activity, activity.root));
        idle();
        assertEquals(0, whiteboard.unSubscribeWhiteboard(activity));
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("WBHelperWhiteboard"));
    }

    /** The whiteboard starts only in a session and only when the server gives it a page; one presenter at a time. */
    @Test
    public void startNeedsASessionAServerAndNoOtherWhiteboard() {
        initialize("example.org");
        ZoomVideoSDKWhiteboardHelper whiteboard = sdk.getShareHelper().getWhiteboardHelper();
        assertFalse(whiteboard.canStartShareWhiteboard());
        // Before any join the start answers 2001; after joining it answers 7001 while no server
        // URL is set.
        assertEquals(2001, whiteboard.startShareWhiteboard());
        sdk.joinSession(context("room", "alice"));
        idle();
        assertEquals(7001, whiteboard.startShareWhiteboard());
        WhiteboardCore.get().serverUrl = "https://wb.example.com/wb";
        // With a server the first start answers 0 and a repeat answers 7001 while it is still
        // running; likewise a second stop answers 7003.
        assertEquals(0, whiteboard.startShareWhiteboard());
        assertEquals(7001, whiteboard.startShareWhiteboard());
        assertFalse(whiteboard.isOtherSharingWhiteboard());
        assertEquals(0, whiteboard.stopShareWhiteboard());
        assertEquals(7003, whiteboard.stopShareWhiteboard());
    }

    /** subscribeWhiteboard answers 2 before the join (no local user), 1 while nobody shares, 7 without a usable container; unsubscribing nothing answers 2. */
    @Test
    public void subscribeAnswersWhyItCannotShowTheWhiteboard() {
        initialize("example.org");
        ZoomVideoSDKWhiteboardHelper whiteboard = sdk.getShareHelper().getWhiteboardHelper();
        KitTestActivity activity = Robolectric.buildActivity(KitTestActivity.class).setup().get();
        assertEquals(2, whiteboard.subscribeWhiteboard(activity, activity.root));
        sdk.joinSession(context("room", "alice"));
        idle();
        assertEquals(1, whiteboard.subscribeWhiteboard(activity, activity.root));
        WhiteboardCore.get().serverUrl = "https://wb.example.com/wb";
        assertEquals(0, whiteboard.startShareWhiteboard());
        assertEquals(7, whiteboard.subscribeWhiteboard(null, activity.root));
        // A fresh FrameLayout that is not in the activity's view tree counts as an unusable
        // container, just like a null activity.
        assertEquals(7, whiteboard.subscribeWhiteboard(activity, new FrameLayout(activity)));
        assertEquals(2, whiteboard.unSubscribeWhiteboard(activity));
        assertEquals(7, whiteboard.unSubscribeWhiteboard(null));
    }
}
