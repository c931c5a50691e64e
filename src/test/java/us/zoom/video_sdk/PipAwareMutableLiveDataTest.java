/*
 * Robolectric tests of PipAwareMutableLiveData's delivery rules: tracked observers on an
 * always-started owner record what they receive, and the assertions fix when values reach them as
 * PiP mode, suppression, stickiness and observer removal change.
 */
package us.zoom.video_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PipAwareMutableLiveDataTest {
    private static final class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        /**
         * Starting at STARTED makes each observer active as soon as it is added, without driving
         * the owner through the earlier states.
         */
        Owner() {
            registry.setCurrentState(Lifecycle.State.STARTED);
        }

        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @Test
    public void V15_heldValue_pipWithholding_andRedispatch() {
        PipAwareMutableLiveData<String> data = new PipAwareMutableLiveData<>(true, false);
        data.setValue("a");
        List<String> seen = new ArrayList<>();
        // Registered after "a" was set: the empty list shows that a held value is not replayed to
        // a new observer when the data is not sticky.
        TrackedObserver<String> observer = data.observeTracked(new Owner(), seen::add);
        assertTrue(seen.isEmpty());
        data.setValue("b");
        data.setPipMode(true);
        // While PiP mode is on, "c" is withheld; switching it off delivers the latest value, so
        // seen becomes [b, c].
        data.setValue("c");
        assertEquals(List.of("b"), seen);
        data.setPipMode(false);
        assertEquals(List.of("b", "c"), seen);
        data.removeTrackedObserver(observer);
        data.setValue("d");
        assertEquals(List.of("b", "c"), seen);
    }

    @Test
    public void repeatedLeavingPip_doesNotRedispatchTheValue() {
        PipAwareMutableLiveData<String> data = new PipAwareMutableLiveData<>(true, false);
        Owner stopped = new Owner();
        data.observeTracked(stopped, value -> { });
        List<String> seen = new ArrayList<>();
        data.observeTracked(new Owner(), seen::add);
        data.setPipMode(true);
        data.setValue("a");
        // Dropping one owner to CREATED makes its observer inactive before PiP ends; the active
        // observer still gets "a" exactly once.
        stopped.registry.setCurrentState(Lifecycle.State.CREATED);
        data.setPipMode(false);
        assertEquals(List.of("a"), seen);
        data.setPipMode(false);
        assertEquals("an unchanged mode dispatches nothing", List.of("a"), seen);
    }

    @Test
    public void suppressBeforeASet_dropsNothing_stickyReachesTheFirstObserver() {
        PipAwareMutableLiveData<String> data = new PipAwareMutableLiveData<>();
        List<String> seen = new ArrayList<>();
        data.observeForeverTracked(seen::add);
        data.setValue("x");
        // The suppression requested here does not stop "y" from arriving, as the expected [x, y]
        // shows.
        data.suppressNextDispatch();
        data.setValue("y");
        assertEquals(List.of("x", "y"), seen);
        PipAwareMutableLiveData<String> sticky = new PipAwareMutableLiveData<>();
        // With sticky on, a value set before any observer exists reaches the first observer on
        // registration, unlike the first test.
        sticky.setSticky(true);
        sticky.setValue("held");
        List<String> late = new ArrayList<>();
        sticky.observeTracked(new Owner(), late::add);
        assertEquals(List.of("held"), late);
    }
}
