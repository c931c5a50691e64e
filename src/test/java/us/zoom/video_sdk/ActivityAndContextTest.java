/*
 * Covers ActivityLifecycleManager's foreground tracking and the application-context holder under
 * Robolectric. Each test clears the manager's static instance and gets a fresh one. It registers
 * the manager for the application's lifecycle callbacks and adds a listener that records
 * foreground and background events as strings. tearDown unregisters the manager and clears the
 * instance again, so no tracked activities leak between tests. Activities are driven through
 * ActivityController, and the main looper is idled, sometimes for a set time, before events are
 * checked.
 */
package us.zoom.video_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** V1 activity and foreground tracking; V3 the application-context slot. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAndContextTest {
    private Application app;
    private ActivityLifecycleManager manager;
    private final List<String> events = new ArrayList<>();
    private final UiStateListener listener = new UiStateListener() {
        @Override
        public void onMoveToForeground(Activity activity) {
            // Records the simple class name, so the plain Activity appears as "front Activity".
            events.add("front " + activity.getClass().getSimpleName());
        }

        @Override
        public void onMoveToBackground() {
            events.add("back");
        }
    };

    /**
     * A second activity class, so the manager can tell the two apart by class name.
     */
    public static class Second extends Activity {
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With the static instance cleared, getInstance builds a new manager.
        ActivityLifecycleManager.instance = null;
        manager = ActivityLifecycleManager.getInstance();
        app.registerActivityLifecycleCallbacks(manager);
        manager.addUIStateListener(listener);
    }

    @After
    public void tearDown() {
        app.unregisterActivityLifecycleCallbacks(manager);
        ActivityLifecycleManager.instance = null;
    }

    @Test
    public void V1_foregroundAndBackground_areReported() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("front Activity"), events);
        assertTrue(manager.isAppInForeground());
        assertSame(first.get(), manager.getTopActivity());
        first.pause().stop();
        // Advancing the looper 500 ms lets any delayed background report run before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(List.of("front Activity", "back"), events);
        assertFalse(manager.isAppInForeground());
        // With no activity left in front, the current activity is null.
        assertNull(manager.getCurrentActivity());
    }

    @Test
    public void quickSwitch_isNoBackground_andFinishKeepsTheTop() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // The first activity pauses and a second starts at once; even after 600 ms no "back" event
        // appears, because an activity stays in front throughout.
        first.pause();
        ActivityController<Second> second = Robolectric.buildActivity(Second.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(events.contains("back"));
        // The lookup by class name still returns the first, paused activity, so paused activities
        // stay tracked.
        assertSame(first.get(), manager.findActivityByClassName(Activity.class.getName()));
        // Finishing all but the top finishes the first activity and leaves the second, most recent
        // one running.
        manager.finishActivitiesExceptTop(true);
        assertTrue(first.get().isFinishing());
        assertFalse(second.get().isFinishing());
    }

    @Test
    public void V3_contextSlot_keepsTheApplication_underBothNames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing an activity still stores the application: all three reads return the app,
        // through both holder classes and the public field.
        AppContextHolder2.setContext(activity);
        assertSame(app, AppContextHolder2.getContext());
        assertSame(app, AppContextHolder.getContext());
        assertSame(app, AppContextHolder.appContext);
        // Setting null clears the shared slot, so getApplicationContext then returns null.
        AppContextHolder2.setContext(null);
        assertNull(AppContextHolder.getApplicationContext());
    }
}
