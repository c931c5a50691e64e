/*
 * Exercises the native-backed logger and the key-value store under Robolectric, reading what
 * reaches the shadow native log as lines of the form level/tag: [thread] text. It also checks that
 * the log module ids run without gaps.
 */
package com.belrozo.cmmlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.belrozo.cmmlib.cplusenum.MLogModule;

import java.lang.reflect.Field;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norrerel.nativecore.ShadowLogger;
import org.robolectric.RobolectricTestRunner;

import us.zoom.video_sdk.KvStore;
import us.zoom.video_sdk.Logger2;

@RunWith(RobolectricTestRunner.class)
public class CmmlibTest {
    @Test
    public void B3_linesWaitForTheNativeLog_thenFlow() {
        ZMLoggerImpl logger = new ZMLoggerImpl();
        // A line logged before startNativeLog is held back; starting the native log flushes it,
        // marked Cached and carrying its time.
        logger.log(Log.INFO, "Net", "early", null);
        assertTrue(ShadowLogger.lines().isEmpty());
        logger.startNativeLog(true);
        assertEquals(1, ShadowLogger.lines().size());
        assertTrue(ShadowLogger.lines().get(0), ShadowLogger.lines().get(0).matches("4/Cached \\d\\d:\\d\\d:\\d\\d\\.\\d{3} Net: \\[main] early"));
        logger.log(Log.ERROR, "Net", "failed", new IllegalStateException("why"));
        // The leading 4, 5 and 6 are Android's Log.INFO, WARN and ERROR.
        assertEquals("6/Net: [main] failed", ShadowLogger.lines().get(1));
        // A throwable adds a line with its message, then more lines, so the total passes three.
        assertEquals("6/Net: why", ShadowLogger.lines().get(2));
        assertTrue(ShadowLogger.lines().size() > 3);
        int before = ShadowLogger.lines().size();
        logger.TSLog(Log.INFO, "Net", "ts");
        logger.tsPiiLog(Log.INFO, "Net", "key", "pii");
        // tsPiiLog writes the pii text, not the key.
        assertEquals(java.util.List.of("4/Net: [main] ts", "4/Net: [main] pii"), ShadowLogger.lines().subList(before, before + 2));
    }

    @Test
    public void logger2_goesThroughTheNativeLogger_atItsLevel() {
        ZMLoggerImpl logger = new ZMLoggerImpl();
        logger.startNativeLog(true);
        logger.setLevel(Log.INFO);
        // The static Logger2.logger is reset in finally, so later tests don't log through this
        // instance.
        Logger2.logger = logger;
        try {
            Logger2.debug("T", "dropped %d", 1);
            Logger2.warn("T", "kept %d", 2);
        } finally {
            Logger2.logger = null;
        }
        // At level INFO the debug call is dropped, and only the formatted warning reaches the log.
        assertEquals(java.util.List.of("5/T: [main] kept 2"), ShadowLogger.lines());
    }

    @Test
    public void B5_kvStoreAddressesTheProvider_byKeyAndSection() {
        us.zoom.video_sdk.MapKvProvider provider = new us.zoom.video_sdk.MapKvProvider();
        KvStore.setProvider(provider);
        try {
            KvStore.saveInt("count", 3);
            // The provider stores each key under its section name followed by a slash.
            assertEquals(3, provider.store.get("zmdb_section_sp/count"));
            assertEquals(3, KvStore.readInt("count", 0));
        } finally {
            KvStore.setProvider(null);
        }
        // With no provider set, the read falls back to the given default.
        assertEquals(7, KvStore.readInt("count", 7));
    }

    @Test
    public void B6_moduleIds_runWithoutGaps() throws Exception {
        TreeSet<Integer> ids = new TreeSet<>();
        Field[] fields = MLogModule.class.getFields();
        for (Field f : fields) {
            if (!f.getName().equals("MTotalModuleNumber")) {
                ids.add(f.getInt(null));
            }
        }
        // Equal sizes mean no two modules share an id; together with the first and last checks,
        // this shows the ids fill one unbroken range from MInvalid upward, below the total.
        assertEquals(fields.length - 1, ids.size());
        assertEquals(MLogModule.MInvalid, (int) ids.first());
        assertEquals(MLogModule.MInvalid + ids.size() - 1, (int) ids.last());
        assertTrue(ids.last() < MLogModule.MTotalModuleNumber);
    }
}
