/*
 * Runs the Java crash handler on a made-up exception and checks what it leaves under the app's
 * data folder: a report file, an archived log and a crash record. It also checks that the
 * exception reaches the next handler, and that a link error is passed on with no report written.
 */
package com.belrozo.cmmlib.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.zoom.libtools.crashreport.CrashFreezeInfo;
import us.zoom.video_sdk.AppContextHolder2;
import us.zoom.video_sdk.CrashReportManager;

/** B2: a Java crash is written to a report file, archived, recorded, and passed on. */
@RunWith(RobolectricTestRunner.class)
public class ZmJavaCrashHandlerTest {
    private Throwable passedOn;
    private File data;

    @Before
    public void setUp() {
        // The context is set before each test, so the handler works against the Robolectric
        // application.
        AppContextHolder2.setContext(RuntimeEnvironment.getApplication());
        data = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data");
    }

    @Test
    public void B2_writesReport_thenChains() throws Exception {
        // The lambda stands for the next handler in the chain and records what it receives.
        ZmJavaCrashHandler handler = new ZmJavaCrashHandler((t, e) -> passedOn = e);
        handler.setCrashFileName("zVideoApp");
        IllegalStateException boom = new IllegalStateException("boom");
        handler.uncaughtException(Thread.currentThread(), boom);
        assertSame(boom, passedOn);
        File[] reports = new File(data, "crash").listFiles();
        assertEquals(1, reports.length);
        // The report's name carries the name given to setCrashFileName and ends in .log.sent; the
        // file name doubles as the failure message.
        assertTrue(reports[0].getName(), reports[0].getName().matches("crash-java-.*-zVideoApp-\\d+\\.log\\.sent"));
        String text = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("OS: Android"));
        assertTrue(text.contains("Hardware: "));
        assertTrue(text.contains("java.lang.IllegalStateException: boom"));
        assertEquals(1, new File(data, "logs").listFiles().length);
        CrashFreezeInfo info = CrashReportManager.getCrashList(true).get(0);
        assertEquals("zVideoApp", info.procName);
    }

    @Test
    public void linkErrors_skipTheReport_butStillChain() {
        ZmJavaCrashHandler handler = new ZmJavaCrashHandler((t, e) -> passedOn = e);
        UnsatisfiedLinkError error = new UnsatisfiedLinkError("no lib");
        handler.uncaughtException(Thread.currentThread(), error);
        assertSame(error, passedOn);
        // listFiles returns null for a folder that doesn't exist, so no crash folder was made at
        // all.
        assertNull(new File(data, "crash").listFiles());
    }
}
