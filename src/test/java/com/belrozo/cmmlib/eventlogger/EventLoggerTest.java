/*
 * Checks that EventLogger hands each entry to the shadow native core with its source, type and
 * error text.
 */
package com.belrozo.cmmlib.eventlogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.norrerel.nativecore.ShadowEventLogger;
import org.robolectric.RobolectricTestRunner;

/** B4: an event-log entry reaches the native core; each test starts with an empty core. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EventLoggerTest {
    /**
     * The a_ and b_ prefixes matter because the class fixes name order; b_ runs second, so it can
     * show the core was emptied between tests.
     */
    @Test
    public void a_B4_addEntry_reachesCore_nullErrorSentEmpty() {
        EventLogger logger = new EventLogger(7);
        logger.addEntry(3, 1);
        logger.addEntry(4, 2, null);
        logger.addEntry(5, 2, "disk full");
        assertEquals(3, ShadowEventLogger.entries().size());
        ShadowEventLogger.Entry first = ShadowEventLogger.entries().get(0);
        assertEquals(7, first.source);
        assertEquals(3, first.logType);
        // Both the two-argument call and a null error reach the core as an empty string.
        assertEquals("", first.error);
        assertEquals("", ShadowEventLogger.entries().get(1).error);
        assertEquals("disk full", ShadowEventLogger.entries().get(2).error);
    }

    @Test
    public void b_nextTest_startsWithEmptyCore() {
        assertTrue(ShadowEventLogger.entries().isEmpty());
        // A single entry after a single add shows nothing carried over from the first test.
        new EventLogger(1).addEntry(9, 9);
        assertEquals(1, ShadowEventLogger.entries().size());
    }
}
