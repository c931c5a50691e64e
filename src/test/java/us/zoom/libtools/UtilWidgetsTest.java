package us.zoom.libtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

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
    @Test
    @Config(qualifiers = "port")
    public void M5_centerCrop_growsAndCentersTheSurface() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CenterCropSurfaceView view = new CenterCropSurfaceView(activity);
        int exactly = View.MeasureSpec.EXACTLY;
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(1920, exactly));
        view.setPreViewSize(new Point(2000, 1000));
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, exactly), View.MeasureSpec.makeMeasureSpec(1920, exactly));
        assertEquals(2160, view.getMeasuredHeight());
        view.layout(0, 0, 1080, 1920);
        assertEquals(-120, view.getTop());
        assertEquals(2040, view.getBottom());
        view.setPreViewSize(new Point(0, 10));
        assertEquals(2160, view.getMeasuredHeight());
    }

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
        data.setValue("a");
        assertEquals(0, data.getVersion());
        ShadowLooper.pauseMainLooper();
        data.postValue("b");
        data.postValue("c");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("a", "c"), seen);
        owner.registry.setCurrentState(Lifecycle.State.CREATED);
        data.setValue("d");
        owner.registry.setCurrentState(Lifecycle.State.DESTROYED);
        data.setValue("e");
        assertEquals(List.of("a", "c", "d"), seen);
        assertTrue(!data.hasObservers());
    }
}
