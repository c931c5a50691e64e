package us.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** S15, S18: sharing a view and annotating it, on the native-core stand-in. */
public class ZoomVideoSDKShareTest extends SessionTestBase {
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
        int frames = core().framesReceived;
        idle();
        assertFalse(share.isSharingOut());
        assertEquals(frames, core().framesReceived);
        assertTrue(heard.containsAll(Arrays.asList("share Ana ZoomVideoSDKShareStatus_Start", "share Ana ZoomVideoSDKShareStatus_Stop")));
    }

    @Test
    public void share_oneShareAtATime_andStopNeedsAShare() {
        join("standup", "Ana");
        ZoomVideoSDKShareHelper share = sdk.getShareHelper();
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
    public void annotation_needsAShare_andEndsWithIt() {
        join("standup", "Ana");
        ZoomVideoSDKShareHelper share = sdk.getShareHelper();
        assertNull(share.createAnnotationHelper(null));
        share.startShareView(sharedView());
        ZoomVideoSDKAnnotationHelper annotation = share.createAnnotationHelper(null);
        assertEquals(annotation, share.createAnnotationHelper(null));
        share.stopShare();
        idle();
        assertFalse(annotation.canDoAnnotation());
        assertEquals(1, annotation.setToolColor(Color.RED));
    }
}
