/*
 * Robolectric tests of a page's stats hub and the sampler behind it, and of how tool ids map to
 * shared tool types. The first test points the process sampler at the real JVM process. It then
 * fetches the single hub and asks a page for its stats, which must leave exactly one sampler
 * listener. Finally it polls the captured log tag until both a process line and a memory-summary
 * line appear. The second test builds tools by id and compares the types they resolve to.
 */
package us.zoom.whiteboard

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowProcess
import us.zoom.video_sdk.AppContextHolder2
import us.zoom.video_sdk.Logger2

/** WB4 the pages' stats hub and WB26 the stats sampler it listens to; WB26 the unified tool type. */
@RunWith(RobolectricTestRunner::class)
class StatsSamplerTest {

    /**
     * Messages logged under the sampler's tag that start with the prefix, kept in log order, so
     * last() is the newest sample.
     */
    private fun samples(prefix: String): List<String> =
        ShadowLog.getLogsForTag("APM-PerfStats").map { it.msg }.filter { it.startsWith(prefix) }

    @Test
    fun WB4_WB26_aPageGetsOneStatsHub_whoseSamplerReadsTheProcessAndItsMemory() {
        AppContextHolder2.setContext(RuntimeEnvironment.getApplication())
        Logger2.logger = null // an SDK initialized by an earlier test of this sandbox would take the lines
        // The shadowed process gets the JVM's real pid, so the sampler reads a live process and
        // reports a real thread count.
        ShadowProcess.setPid(ProcessHandle.current().pid().toInt())
        val page = object : PageCenter {}
        assertNull("the default page has no stats of its own", page.getPageStats())
        val hub = WebWbListenerHub.instance
        page.getPageStats()
        assertSame("one hub for all pages", hub, WebWbListenerHub.instance)
        assertEquals(1, StatsSampler.listeners.size)

        // Samples appear while the test thread sleeps, so the test waits up to ten seconds,
        // checking every 50 ms, until both kinds of line exist.
        val deadline = System.currentTimeMillis() + 10_000
        while ((samples("ProcStats(").isEmpty() || samples("\nTotal:").isEmpty()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        val proc = samples("ProcStats(").last()
        // Takes the number after threads= from the newest process line; with no match, the !!
        // fails the test.
        val threads = Regex("threads=(\\d+)").find(proc)!!.groupValues[1].toInt()
        assertTrue("the JVM's own thread count from /proc: $proc", threads > 1)
        val mem = samples("\nTotal:").last()
        // Expected heap limit in MB; for example, a 512 MiB limit gives 536870912 / 1048576 = 512,
        // which must appear in the memory line's heap header.
        val max = Runtime.getRuntime().maxMemory() / (1024 * 1024)
        assertTrue(mem, mem.contains("Heap Details: (Max Size ${max}MB)"))
        // Runs whatever was posted to the paused main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun WB26_toolIdsMapToSharedTypes_unlistedIdsToNone() {
        // Only the id varies across these checks; the name and the last argument stay fixed.
        fun type(id: Int) = UnifiedToolType("tool", id, 0).type
        assertEquals(ToolType.TYPE_FOR_6, type(6))
        assertEquals("id 12 shares id 6's type", type(6), type(12))
        // Ids 59, 91, 170 and 1126 all resolve to the same type as 46.
        assertEquals(listOf(type(46), type(46), type(46), type(46)), listOf(type(59), type(91), type(170), type(1126)))
        assertEquals(type(64), type(65))
        assertNotEquals(type(1), type(2))
        // Ids outside the mapping, such as 11 or a negative id, resolve to 0.
        assertEquals(0, type(11))
        assertEquals(0, type(-1))
    }
}
