package us.zoom.whiteboard

import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import us.zoom.uicommon.activity.KitTestActivity

/** WB25: safe fragment transactions: at once, through the back stack, after the state is saved. */
@RunWith(RobolectricTestRunner::class)
class SafeTransactionTest {
    @Test
    fun WB25_addsAtOnce_backStackCommitsLater_savedStateAllowsLoss() {
        val controller = Robolectric.buildActivity(KitTestActivity::class.java).setup()
        val fm = controller.get().supportFragmentManager
        val first = Fragment()
        SafeTransactionRunner(fm).runTransaction { ops -> ops.addFragmentWithTag(first, "first") }
        assertNotNull("committed now", fm.findFragmentByTag("first"))

        val second = Fragment()
        SafeTransaction(fm, 1) {
            replaceFragment(android.R.id.custom, second, "second")
            addToBackStack("s")
        }.execute()
        ShadowLooper.idleMainLooper()
        assertEquals(1, fm.backStackEntryCount)
        assertTrue(second.isAdded)

        controller.pause().stop()
        assertTrue(fm.isStateSaved)
        SafeTransaction(fm, 1) { removeFragment(first) }.execute()
        assertNull(fm.findFragmentByTag("first"))

        controller.destroy()
        SafeTransaction(fm, 1) { addFragmentWithTag(Fragment(), "late") }.execute()
        assertNull(fm.findFragmentByTag("late"))
    }
}
