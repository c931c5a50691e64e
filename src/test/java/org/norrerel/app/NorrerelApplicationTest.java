/*
 * Checks the application object that Robolectric creates from the manifest: what it logs at start
 * and how onTrimMemory and onLowMemory respond. logs() reads the entries under the
 * NorrerelApplication tag as "<priority> <message>", where priority is the numeric Log level.
 */
package org.norrerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentCallbacks2;
import android.util.Log;
import org.robolectric.RuntimeEnvironment;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A1: the process starts through the manifest's application class and frees memory when asked. */
@RunWith(RobolectricTestRunner.class)
public class NorrerelApplicationTest {
  private NorrerelApplication app;

  @Before
  public void setUp() {
    // Robolectric has already run onCreate when setUp gets the application, so the start-up log is
    // present.
    app = (NorrerelApplication) RuntimeEnvironment.getApplication();
  }

  private List<String> logs() {
    return ShadowLog.getLogsForTag("NorrerelApplication").stream()
        .map(l -> l.type + " " + l.msg).collect(Collectors.toList());
  }

  @Test
  public void onCreateLogsTheNativeLoadOutcomeAndCarriesOn() {
    // The native libraries are not on this machine: the failure is logged, and the start goes on.
    List<String> logs = logs();
    assertEquals(1, logs.size());
    assertTrue(logs.get(0), logs.get(0).startsWith(Log.ERROR + " Failed to load Zoom Video SDK native libraries"));
  }

  @Test
  public void trimMemoryActsByLevel() {
    // Drops the start-up entry so only trim messages are counted.
    ShadowLog.clear();
    // Levels 5, 10, 15 and 40 (MODERATE, LOW, CRITICAL, BACKGROUND) give nothing, an info line,
    // and the same warning twice, so the warning covers CRITICAL and anything above it.
    app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
    assertTrue(logs().isEmpty());
    app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
    assertEquals(List.of(Log.INFO + " Memory low: triggering GC"), logs());
    ShadowLog.clear();
    app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
    app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
    assertEquals(2, logs().size());
    assertTrue(logs().stream().allMatch(l -> l.equals(Log.WARN + " Memory critical: triggering GC and memory release")));
    ShadowLog.clear();
    app.onLowMemory();
    assertEquals(List.of(Log.WARN + " Device low memory: performing full cleanup"), logs());
  }
}
