/*
 * Tests the display helpers in UiDisplayUtils, the report NativeLibDiagnostics builds after a
 * native library fails to load, and ProcessCpuTracker's CPU sampling. Each test sets the
 * application context first. The display test picks resource qualifiers through @Config. The
 * diagnostics test points ApplicationInfo at a temporary APK and library folder that it builds.
 * The CPU test shadows Os.sysconf so a clock tick rate is available.
 */
package us.zoom.video_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.system.Os;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** V7 display queries and tweaks; V12 native-library diagnostics; V13 CPU sampling from /proc. */
@RunWith(RobolectricTestRunner.class)
public class DisplayAndDiagnosticsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder2.setContext(app);
    }

    @Test
    @Config(qualifiers = "xlarge-port-night-xhdpi")
    public void V7_displayFacts_andProximityWakeLock() {
        assertTrue(UiDisplayUtils.isNightMode(app));
        assertTrue(UiDisplayUtils.isNightModeEnabled());
        assertTrue(UiDisplayUtils.isPortrait(app));
        assertTrue(UiDisplayUtils.isLargeScreen(app));
        // 5 dp at density 2 is 10 px; the context-free overload turns 5.4 dp into 10.8 px, which
        // ends up as 11.
        assertEquals(10, UiDisplayUtils.dpToPx(app, 5));
        assertEquals(11, UiDisplayUtils.dpToPx(5.4f));
        assertTrue(UiDisplayUtils.isLightColor(Color.WHITE));
        // Mid grey with 128 in each channel counts as not light, so the lightness cut-off sits
        // above that level.
        assertFalse(UiDisplayUtils.isLightColor(0xFF808080));
        UiDisplayUtils.startProximityScreenOffWakeLock(app);
        assertTrue(UiDisplayUtils.isProximityWakeLockHeld());
        UiDisplayUtils.stopProximityScreenOffWakeLock();
        assertFalse(UiDisplayUtils.isProximityWakeLockHeld());
        // Stopping both releases the lock and clears the static field.
        assertNull(UiDisplayUtils.proximityWakeLock);
    }

    @Test
    public void V12_diagnosesAMissingDependency() throws Exception {
        // APKs keep native libraries under lib/<abi>/, so the entry goes where the primary ABI's
        // libraries belong.
        String abi = Build.SUPPORTED_ABIS[0];
        File apk = tmp.newFile("base.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("lib/" + abi + "/libfoo.so"));
            zip.closeEntry();
        }
        // libfoo.so exists only inside the APK and libbar.so only in the native library folder,
        // and the report flags must reflect that split.
        File libDir = tmp.newFolder("lib");
        new File(libDir, "libbar.so").createNewFile();
        ApplicationInfo info = app.getApplicationInfo();
        info.sourceDir = apk.getAbsolutePath();
        info.nativeLibraryDir = libDir.getAbsolutePath();
        // The error text names libbar.so as the missing dependency of libfoo.so, and the report
        // extracts it as dep.
        String report = NativeLibDiagnostics.buildDiagnostics(app, "foo", null,
                new UnsatisfiedLinkError("dlopen failed: library \"libbar.so\" not found: needed by libfoo.so"));
        // The report is a chain of ";"-separated key=value pairs that opens with the library name
        // and the error type and message.
        assertTrue(report, report.startsWith("lib=foo;errType=UnsatisfiedLinkError;errMsg=dlopen failed"));
        assertTrue(report, report.contains(";inNativeLibDir=false;inBaseApk=true;"));
        // The dependency is found in the folder but not in the APK, and neither library appears in
        // maps.
        assertTrue(report, report.contains(";inMaps=false;dep=libbar.so;depInDir=true;depInApk=false;depInMaps=false;"));
        // A null context gives an empty report rather than throwing.
        assertEquals("", NativeLibDiagnostics.buildDiagnostics(null, "foo", null, null));
    }

    /** Linux's clock tick (USER_HZ), which Robolectric's Os does not answer. */
    @Implements(Os.class)
    public static class ClockTicks {
        /**
         * Every sysconf query gets 100, whatever constant is passed, so tick counts convert at 100
         * per second.
         */
        @Implementation
        protected static long sysconf(int name) {
            return 100;
        }
    }

    @Test
    @Config(shadows = ClockTicks.class)
    public void V13_samplesCpuFromProc() throws Exception {
        int pid = (int) ProcessHandle.current().pid();
        ProcessCpuTracker tracker = new ProcessCpuTracker();
        // The first sample only sets a baseline, so usage reads 0 until a second sample gives a
        // difference.
        tracker.sampleProcesses(new int[]{pid});
        assertEquals(0f, tracker.getProcessCpuUsage(pid), 0f);
        // Busy arithmetic for about 300 ms gives this process measurable CPU time; sink is
        // asserted later, so the loop's result is used.
        long until = System.nanoTime() + 300_000_000L;
        double sink = 0;
        while (System.nanoTime() < until) {
            sink += Math.sqrt(sink + 1);
        }
        // Advances the main looper's clock by one second before the second sample.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tracker.sampleProcesses(new int[]{pid});
        assertTrue(sink > 0);
        assertTrue(tracker.getProcessCpuUsage(pid) > 0f);
        // A stat line with only three fields is too short, so parseProcStats returns false.
        assertFalse(tracker.parseProcStats("1 (x) S".split(" "), new long[5]));
    }
}
