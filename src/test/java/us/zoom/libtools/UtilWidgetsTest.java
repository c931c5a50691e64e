/*
 * Checks two utility pieces under Robolectric: how CenterCropSurfaceView sizes and offsets itself
 * for a preview size inside a fixed 600 x 900 frame, and how MMLiveData delivers values across
 * lifecycle states. The crop tests measure the frame once, set a preview size, measure again and
 * then lay out, and only then read the child's final bounds. The live-data test drives a hand-made
 * LifecycleOwner whose registry state the test sets directly.
 */
package us.zoom.libtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import us.zoom.libtools.lifecycle.MMLiveData;
import us.zoom.libtools.model.zxing.client.android.CenterCropSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class UtilWidgetsTest {
    /** A centre-crop surface in a 600 x 900 frame of a started activity. */
    private static FrameLayout centerCropIn600x900() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(new CenterCropSurfaceView(activity), new FrameLayout.LayoutParams(600, 900));
        return parent;
    }

    /**
     * Both dimensions use EXACTLY, so the frame is always 600 x 900 and only the child's size
     * depends on the preview.
     */
    private static void measure600x900(FrameLayout parent) {
        int exactly = View.MeasureSpec.EXACTLY;
        parent.measure(View.MeasureSpec.makeMeasureSpec(600, exactly), View.MeasureSpec.makeMeasureSpec(900, exactly));
    }

    @Test
    @Config(qualifiers = "port")
    public void M5_centerCrop_growsAndCentersTheSurface() {
        FrameLayout parent = centerCropIn600x900();
        CenterCropSurfaceView view = (CenterCropSurfaceView) parent.getChildAt(0);
        measure600x900(parent);
        // In portrait the 1280 x 720 preview fills the 600 width. 600 x 1280 / 720 is 1066.67,
        // which the asserts expect as 1066, and (900 - 1066) / 2 gives the -83 top.
        view.setPreViewSize(new Point(1280, 720));
        measure600x900(parent);
        parent.layout(0, 0, 600, 900);
        // a centre crop: 600 x 1066, 83 above and below the parent
        assertEquals(-83, view.getTop());
        assertEquals(1066, view.getHeight());
        assertEquals(600, view.getWidth());
        // No measure pass follows this call, so the check shows only that a zero-width size leaves
        // the last measured height untouched and does not throw.
        view.setPreViewSize(new Point(0, 10));
        assertEquals(1066, view.getMeasuredHeight());
    }

    @Test
    @Config(qualifiers = "port")
    public void M5_centerCrop_aSecondPreviewSizeStartsFromTheViewSize() {
        FrameLayout parent = centerCropIn600x900();
        CenterCropSurfaceView view = (CenterCropSurfaceView) parent.getChildAt(0);
        measure600x900(parent);
        view.setPreViewSize(new Point(1280, 720));
        measure600x900(parent);
        // The asserted 675 is 900 x 1200 / 1600, which fills the height. (600 - 675) / 2 is -37.5,
        // expected as -37 on the left.
        view.setPreViewSize(new Point(1600, 1200));
        measure600x900(parent);
        parent.layout(0, 0, 600, 900);
        // 4:3 on a 600 x 900 view: 675 x 900, 37 cut off left and right, none above
        assertEquals(List.of(675, 900, -37, 0), List.of(view.getWidth(), view.getHeight(), view.getLeft(), view.getTop()));
    }

    /**
     * A LifecycleOwner whose state changes only when a test sets it on the registry.
     */
    private static final class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @Test
    public void M6_versionedDelivery_postsCoalesce_stoppedOwnerStillGets() {
        MMLiveData<String> data = new MMLiveData<>();
        Owner owner = new Owner();
        owner.registry.setCurrentState(Lifecycle.State.STARTED);
        List<String> seen = new ArrayList<>();
        data.observe(owner, seen::add);
        assertTrue(seen.isEmpty());
        // The started observer gets a set value at once, and this first set leaves the version at
        // 0.
        data.setValue("a");
        assertEquals(0, data.getVersion());
        // With the looper paused, both posts queue up; on idling, only the last posted value, c,
        // reaches the observer.
        ShadowLooper.pauseMainLooper();
        data.postValue("b");
        data.postValue("c");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("a", "c"), seen);
        // Plain LiveData treats a CREATED owner as inactive, but here the stopped owner still
        // receives d. DESTROYED removes the observer, so e is never seen and no observers remain.
        owner.registry.setCurrentState(Lifecycle.State.CREATED);
        data.setValue("d");
        owner.registry.setCurrentState(Lifecycle.State.DESTROYED);
        data.setValue("e");
        assertEquals(List.of("a", "c", "d"), seen);
        assertTrue(!data.hasObservers());
    }
}
