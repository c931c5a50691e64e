/*
 * Robolectric tests for standalone helpers, each driven through its public entry point and checked
 * by its result. Broadcasts and posted tasks arrive only after the test idles the right looper, so
 * each send or post is followed by an explicit idle before anything is counted. Build values are
 * swapped through ShadowBuild to walk the manufacturer checks. The executor test waits for a
 * background thread to publish its handler before using it.
 */
package us.zoom.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Looper;
import android.text.TextPaint;
import android.view.View;

import com.belrozo.whiteboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import us.zoom.uicommon.activity.KitTestActivity;

/** WB26: device quirks, the close-system-dialogs receiver, the executor thread, keyed maps, font rows, spans, hashes. */
@RunWith(RobolectricTestRunner.class)
public class MiscUtilitiesTest {

    /** Counts the home and recent-apps keys that reach it. */
    public static class CountingActivity extends KitTestActivity {
        int homeOrRecent;

        @Override
        public void onHomeOrRecentPressed() {
            homeOrRecent++;
        }
    }

    @Test
    public void WB26_homeAndRecentKeysReachTheStartedActivity_onlyThen() {
        // setup() brings the activity to resumed before any broadcast, so the keys arrive at a
        // started activity, as the test name requires.
        CountingActivity activity = Robolectric.buildActivity(CountingActivity.class).setup().get();
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        // A close-system-dialogs broadcast with reason lock, and one with no reason at all, must
        // not count, so the total stays 2.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "lock"));
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Broadcasts are delivered on the main looper, and until it is idled the count would still
        // read 0.
        ShadowLooper.idleMainLooper();
        assertEquals(2, activity.homeOrRecent);
    }

    @Test
    public void deviceQuirks_followTheManufacturer() {
        // The leading space and capital S check loose matching; the test expects isSamsung to hold
        // anyway.
        ShadowBuild.setManufacturer(" Samsung");
        assertTrue(DeviceCompat.isSamsung());
        // Whether Samsung is flagged is read from the map itself; a missing key makes
        // Boolean.TRUE.equals(null) false, so both sides must then be false.
        assertTrue(DeviceCompat.isFlaggedDevice() == Boolean.TRUE.equals(DeviceCompat.flaggedManufacturers.get("samsung")));
        ShadowBuild.setManufacturer("google");
        assertFalse("Google is flagged only below Android 12", DeviceCompat.isFlaggedDevice());
        ShadowBuild.setManufacturer("unknownmaker");
        assertFalse(DeviceCompat.isFlaggedDevice());
    }

    @Test
    public void executorThreadRunsItsLooper_andKeyedMapsRefuseDuplicates() throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        // The executor thread starts on its own and publishes its handler later, so the test polls
        // every 10 ms for up to 5 s instead of reading the handler once.
        while (ZmExecutorThread.handler == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertNotNull("the thread was started", ZmExecutorThread.handler);
        List<String> ran = new ArrayList<>();
        ZmExecutorThread.handler.post(() -> ran.add(Thread.currentThread().getName()));
        Looper looper = ZmExecutorThread.handler.getLooper();
        // Tasks on that looper run only when it is idled through its shadow; the task records the
        // name of the thread it ran on.
        org.robolectric.Shadows.shadowOf(looper).idleFor(10, TimeUnit.MILLISECONDS);
        assertEquals(List.of("ZmExecutor"), ran);

        UniqueKeyLinkedMap<String, Integer> interceptors = new UniqueKeyLinkedMap<>();
        interceptors.put("log", 1);
        // A second put for an existing key must throw, whatever the new value is.
        assertThrows(RuntimeException.class, () -> interceptors.put("log", 2));
        // The constructor string is a format pattern: the duplicate key fills its %s, which gives
        // the message twice: b.
        UniqueKeyTreeMap<String, Integer> sorted = new UniqueKeyTreeMap<>("twice: %s");
        sorted.put("b", 1);
        RuntimeException e = assertThrows(RuntimeException.class, () -> sorted.put("b", 2));
        assertEquals("twice: b", e.getMessage());
    }

    @Test
    public void fontRowsSpansAndHashes() throws Exception {
        KitTestActivity activity = Robolectric.buildActivity(KitTestActivity.class).setup().get();
        // The two int arguments choose the row's text; the test expects (1, 1) to read as the H1
        // label and (2, 0) as the large label, with the indicator hidden until setChecked(true).
        FontSizePickerItem heading = new FontSizePickerItem(activity, 1, 1);
        assertEquals(activity.getString(R.string.opt_h1), heading.descriptionView.getText().toString());
        assertEquals(View.GONE, heading.indicatorView.getVisibility());
        heading.setChecked(true);
        assertEquals(View.VISIBLE, heading.indicatorView.getVisibility());
        assertEquals(activity.getString(R.string.opt_large),
                new FontSizePickerItem(activity, 2, 0).descriptionView.getText().toString());

        List<String> clicked = new ArrayList<>();
        ColoredLinkSpan link = new ColoredLinkSpan("Settings", "https://example.com/s", (v, url) -> clicked.add(url),
                activity, R.color.fill_fill_primary);
        // A null widget is enough for the span to call its listener, which receives the span's URL
        // rather than its text.
        link.onClick(null);
        assertEquals(List.of("https://example.com/s"), clicked);
        TextPaint paint = new TextPaint();
        // updateDrawState colours the paint from the colour resource given to the span and turns
        // the underline off.
        link.updateDrawState(paint);
        assertEquals(activity.getColor(R.color.fill_fill_primary), paint.getColor());
        assertFalse(paint.isUnderlineText());
        // A null FontMetricsInt is passed, and the span must still report a positive width.
        assertTrue(new CheckedBoxSpan().getSize(new Paint(), "x", 0, 1, null) > 0);

        // Fixed expected values pin the hash helpers, so any change to their arithmetic fails
        // here.
        assertEquals(186, HashUtils.combineHash(5L, 1, 31));
        assertEquals(1023, TimedKeyHelper.hash(1, 2L, null));
        // describe pairs the values in order with the semicolon-separated names and puts the
        // class's simple name in front.
        assertEquals("String[a=1, b=2]", TimedKeyHelper.describe(new Object[]{1, 2}, String.class, "a;b"));
        boolean[] closed = {false};
        // closeResource must call close on the Closeable it is given, which the flag records.
        TimedKeyHelper.closeResource((Closeable) () -> closed[0] = true);
        assertTrue(closed[0]);
        HashSet<String> set = new HashSet<>();
        // Four arguments with one repeat leave three entries, because a set keeps each value once.
        StringSetUtil.addAll(set, "a", "b", "a", "c");
        assertEquals(3, set.size());
    }
}
