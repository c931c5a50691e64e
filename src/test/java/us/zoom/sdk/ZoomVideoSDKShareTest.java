/*
 * Drives the share and annotation helpers of a joined session and checks what reaches the core
 * exposed by core(): frame counts and pixels, shown sources and stroke lists. Each test joins
 * first, then calls share methods, calling idle() between steps before it reads sharing state, the
 * core's fields or the heard list of listener events. Annotation needs a running share:
 * createAnnotationHelper returns null without one, and a helper stops working once its share
 * stops.
 */
package us.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.norrerel.nativecore.SessionCore;
import org.robolectric.Robolectric;

/** S15, S16, S17, S18: sharing a view, an external source or the camera, watching a share and annotating, on the native-core stand-in. */
public class ZoomVideoSDKShareTest extends SessionTestBase {
    /**
     * Returns a blue TextView set as a started Activity's content, with idle() run before
     * returning, so the share test can compare the frame width with the view's width and the first
     * frame pixel with Color.BLUE.
     */
    private View sharedView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView view = new TextView(activity);
        view.setText("slides");
        view.setBackgroundColor(Color.BLUE);
        activity.setContentView(view);
        idle();
        return view;
    }

    @Test
    public void S15_shareAViewSendsItsFramesUntilStopped() {
        join("standup", "Ana");
        View view = sharedView();
        ZoomVideoSDKShareHelper share = sdk.getShareHelper();
        assertEquals(0, share.startShareView(view));
        idle();
        assertTrue(share.isSharingOut());
        assertTrue(core().framesReceived > 0);
        assertEquals(view.getWidth(), core().lastFrameWidth);
        assertEquals(Color.BLUE, core().lastFrame[0]);
        assertEquals(0, share.stopShare());
        idle();
        // The count is read after one idle() and compared after a second, so only frames arriving
        // after the stop has settled would fail the test.
        int frames = core().framesReceived;
        idle();
        assertFalse(share.isSharingOut());
        assertEquals(frames, core().framesReceived);
        // containsAll ignores order and any other events heard, so the check is that both the
        // start and the stop status were reported for Ana.
        assertTrue(heard.containsAll(Arrays.asList("share Ana ZoomVideoSDKShareStatus_Start", "share Ana ZoomVideoSDKShareStatus_Stop")));
    }

    @Test
    public void S15_deviceAudioVanishingTimesAndAnExternalSource() {
        join("standup", "Ana");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ZoomVideoSDKShareHelper share = sdk.getShareHelper();
        assertEquals(0, share.enableShareDeviceAudio(true));
        assertTrue(share.isShareDeviceAudioEnabled());
        // The two times are set in one call and read back through separate getters: 3000 as the
        // display time and 1500 as the vanishing time.
        assertEquals(0, share.setAnnotationVanishingToolTime(3000, 1500));
        assertEquals(3000, share.getAnnotationVanishingToolDisplayTime());
        assertEquals(1500, share.getAnnotationVanishingToolVanishingTime());
        // The source implements nothing, and the second argument is null, yet the start still
        // answers 0 and reports a Start status after idle().
        assertEquals(0, share.startSharingExternalSource(new ZoomVideoSDKShareSource() { }, null, false));
        idle();
        assertTrue(share.isSharingOut());
        assertTrue(heard.contains("share Ana ZoomVideoSDKShareStatus_Start"));
    }

    @Test
    public void S16_shareTheCameraWhileTheVideoIsOn() {
        addFrontCamera();
        join("standup", "Ana");
        ZoomVideoSDKShareHelper share = sdk.getShareHelper();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZoomVideoSDKCameraShareView view = new ZoomVideoSDKCameraShareView(activity);
        activity.setContentView(view);
        // The first attempt comes before startVideo, so the expected error shows camera sharing
        // depends on the video being started first; the front camera is added before the join.
        assertEquals(ZoomVideoSDKErrors.Errors_Session_Share_Camera_Video_Not_Start, share.startShareCamera(view));
        sdk.getVideoHelper().startVideo();
        assertEquals(0, share.startShareCamera(view));
        // Only after the inner video view is given 640 x 360 does the test expect the core's
        // cameraShown map to hold exactly one value, "1".
        sized(view.getVideoView(), 640, 360);
        assertTrue(share.isSharingOut());
        assertEquals(Collections.singletonList("1"), List.copyOf(core().cameraShown.values()));
    }

    @Test
    public void S17_watchAnotherUsersShareInAView() {
        join("standup", "Ana");
        ZoomVideoSDKUser bo = addUser("Bo");
        // Bo's share is started on the core directly, and its sourceId is kept to match against
        // what the subscribed view later shows.
        int source = core().startShare(coreUser(bo)).sourceId;
        ZoomVideoSDKVideoView view = videoView();
        assertEquals(0, bo.getShareActionList().get(0).getShareCanvas().subscribe(view, ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_Original));
        sized(view, 640, 360);
        // Subscribing happens before the view has a size; the core's shown map is checked only
        // after sized(), and must then hold just Bo's source id.
        assertEquals(Collections.singletonList((long) source), List.copyOf(core().shown.values()));
    }

    @Test
    public void share_oneShareAtATime_andStopNeedsAShare() {
        join("standup", "Ana");
        ZoomVideoSDKShareHelper share = sdk.getShareHelper();
        // Expected codes: 1 for stopping with no share, 7 for a null view, 0 for the first view,
        // and 1 again for a second view while the first is still shared.
        assertEquals(1, share.stopShare());
        assertEquals(7, share.startShareView(null));
        assertEquals(0, share.startShareView(sharedView()));
        assertEquals(1, share.startShareView(sharedView()));
    }

    @Test
    public void S18_annotateTheOwnShareWithAToolAndColour() {
        join("standup", "Ana");
        ZoomVideoSDKShareHelper share = sdk.getShareHelper();
        share.startShareView(sharedView());
        ZoomVideoSDKAnnotationHelper annotation = share.createAnnotationHelper(null);
        assertNotNull(annotation);
        assertEquals(0, annotation.startAnnotation());
        assertEquals(0, annotation.setToolType(ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_HighLighter));
        assertEquals(0, annotation.setToolColor(Color.RED));
        assertEquals(ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_HighLighter, annotation.getToolType());
        assertEquals(Color.RED, annotation.getToolColor());
        assertTrue(annotation.canDoAnnotation());
    }

    @Test
    public void S18_undoRedoAndClearTheStrokes() {
        ZoomVideoSDKUser me = join("standup", "Ana").getMySelf();
        ZoomVideoSDKUser bo = addUser("Bo");
        ZoomVideoSDKShareHelper share = sdk.getShareHelper();
        share.startShareView(sharedView());
        ZoomVideoSDKAnnotationHelper annotation = share.createAnnotationHelper(null);
        annotation.startAnnotation();
        // the annotation engine hands the core the strokes drawn: mine, Bo's, mine
        List<SessionCore.User> strokes = core().share(coreUser(me)).strokes;
        // The list after this is [me, Bo, me]; undo drops the last entry, giving [me, Bo].
        strokes.addAll(List.of(coreUser(me), coreUser(bo), coreUser(me)));
        assertEquals(0, annotation.undo());
        assertEquals(List.of(coreUser(me), coreUser(bo)), strokes);
        // One redo restores the undone stroke; the second redo answers Errors_Wrong_Usage because
        // nothing is left to redo. Clearing "My" on [me, Bo, me] leaves [Bo], and clearing "All"
        // empties it.
        assertEquals(0, annotation.redo());
        assertEquals(ZoomVideoSDKErrors.Errors_Wrong_Usage, annotation.redo());
        assertEquals(0, annotation.clear(ZoomVideoSDKAnnotationClearType.ZoomVideoSDKAnnotationClearType_My));
        assertEquals(List.of(coreUser(bo)), strokes);
        assertEquals(0, annotation.clear(ZoomVideoSDKAnnotationClearType.ZoomVideoSDKAnnotationClearType_All));
        assertTrue(strokes.isEmpty());
    }

    @Test
    public void S18_annotationHelpersMadeAndDestroyedLetTheSessionEnd() {
        join("standup", "Ana");
        ZoomVideoSDKUser bo = addUser("Bo");
        core().startShare(coreUser(bo));
        ZoomVideoSDKVideoView view = videoView();
        bo.getShareActionList().get(0).getShareCanvas().subscribe(view, ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_Original);
        ZoomVideoSDKShareHelper share = sdk.getShareHelper();
        // before the view has a size the core renders no share there: that helper gets no handle
        assertEquals(0, share.destroyAnnotationHelper(share.createAnnotationHelper(view)));
        sized(view, 640, 360);
        // Once the view is 640 x 360 the helper gets a handle, and destroying it reports
        // "annotation cleaned up" to the listener.
        assertEquals(0, share.destroyAnnotationHelper(share.createAnnotationHelper(view)));
        assertTrue(heard.contains("annotation cleaned up"));
        // This helper is kept, never destroyed, to show that leaving still works; the last event
        // heard must be the self-leave.
        assertNotNull(share.createAnnotationHelper(view));
        assertEquals(0, sdk.leaveSession(false));
        idle();
        assertEquals("leave ZoomVideoSDKSessionLeaveReason_BySelf", heard.get(heard.size() - 1));
    }

    @Test
    public void annotation_stoppingAScreenShareRestoresTheHostsViewerAnnotationSetting() {
        join("standup", "Ana");
        ZoomVideoSDKShareHelper share = sdk.getShareHelper();
        // an earlier share was annotated
        share.startShareView(sharedView());
        assertNotNull(share.createAnnotationHelper(null));
        share.stopShare();
        idle();
        // Viewer annotation is disabled after an annotated share has ended; starting and stopping
        // a screen share must not switch it back on.
        assertEquals(0, share.disableViewerAnnotation(true));
        assertEquals(0, share.startShareScreen(new Intent()));
        idle();
        assertEquals(0, share.stopShare());
        idle();
        assertTrue(share.isViewerAnnotationDisabled());
    }

    @Test
    public void annotation_needsAShare_andEndsWithIt() {
        join("standup", "Ana");
        ZoomVideoSDKShareHelper share = sdk.getShareHelper();
        assertNull(share.createAnnotationHelper(null));
        share.startShareView(sharedView());
        ZoomVideoSDKAnnotationHelper annotation = share.createAnnotationHelper(null);
        // While the share lasts, a second call yields a helper equal to the first rather than a
        // fresh one.
        assertEquals(annotation, share.createAnnotationHelper(null));
        share.stopShare();
        idle();
        // After the share stops, the same helper reports it cannot annotate and refuses a tool
        // colour with 1.
        assertFalse(annotation.canDoAnnotation());
        assertEquals(1, annotation.setToolColor(Color.RED));
    }
}
