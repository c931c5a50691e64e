/*
 * Robolectric tests that run fragment transactions through the safe-transaction helpers across an
 * activity's lifecycle and then walk FragmentNavigator paths. A plain runTransaction is expected
 * to commit at once, and a back-stack transaction only after the main looper idles. One run after
 * stop is expected to still apply, and one run after destroy to be dropped. The navigation tests
 * treat path entries as a fragment, a dialog: entry or a tab: step, and check the tags these leave
 * in the fragment manager.
 */
package us.zoom.whiteboard

import android.os.Bundle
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

/** WB25: safe fragment transactions: at once, through the back stack, after the state is saved; navigation paths. */
@RunWith(RobolectricTestRunner::class)
class SafeTransactionTest {
    @Test
    fun WB25_addsAtOnce_backStackCommitsLater_savedStateAllowsLoss() {
        val controller = Robolectric.buildActivity(KitTestActivity::class.java).setup()
        val fm = controller.get().supportFragmentManager
        val first = Fragment()
        // No looper idle follows, so finding the tag right away shows that the commit was
        // immediate.
        SafeTransactionRunner(fm).runTransaction { ops -> ops.addFragmentWithTag(first, "first") }
        assertNotNull("committed now", fm.findFragmentByTag("first"))

        val second = Fragment()
        SafeTransaction(fm, 1) {
            replaceFragment(android.R.id.custom, second, "second")
            addToBackStack("s")
        }.execute()
        // A back-stack transaction is applied only after the main looper idles, so the count is
        // read after that.
        ShadowLooper.idleMainLooper()
        assertEquals(1, fm.backStackEntryCount)
        assertTrue(second.isAdded)

        // After stop, the fragment manager has saved its state, and a plain commit at this point
        // would throw; the removal here still takes effect at once.
        controller.pause().stop()
        assertTrue(fm.isStateSaved)
        SafeTransaction(fm, 1) { removeFragment(first) }.execute()
        assertNull(fm.findFragmentByTag("first"))

        controller.destroy()
        // After destroy, the add is expected to leave no fragment behind.
        SafeTransaction(fm, 1) { addFragmentWithTag(Fragment(), "late") }.execute()
        assertNull(fm.findFragmentByTag("late"))
    }

    @Test
    fun WB25_navigateOpensTheNamedFragmentDialogOrTab_andTheTabPageGoesOn() {
        val activity = Robolectric.buildActivity(TabsActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        // A path of one class name opens that fragment, tagged with its class name; the test
        // expects its arguments to hold currentIndex 1.
        FragmentNavigator.navigate(activity, null, arrayOf(PageA::class.java.name), 0, Bundle(), null)
        // The dialog: prefix makes the class show as a DialogFragment under its class name.
        FragmentNavigator.navigate(activity, null, arrayOf("dialog:" + Dialog::class.java.name), 0, Bundle(), null)
        ShadowLooper.idleMainLooper()
        val page = fm.findFragmentByTag(PageA::class.java.name)!!
        assertEquals(1, page.requireArguments().getInt("currentIndex"))
        assertTrue(fm.findFragmentByTag(Dialog::class.java.name) is Dialog)

        // The tab step goes to the activity's selectTab; the next entry names two classes
        // separated by a comma, and the test expects PageB among the fragments afterwards.
        FragmentNavigator.navigate(activity, null, arrayOf("tab:1", "${PageA::class.java.name},${PageB::class.java.name}"), 0, Bundle(), null)
        ShadowLooper.idleMainLooper()
        assertEquals("tab 1 is selected, then its page opens the next step", 1, activity.selected)
        assertNotNull(fm.findFragmentByTag(PageB::class.java.name))
    }

    @Test
    fun navigateGoesOnPastATabStep_toASinglePathStep() {
        val activity = Robolectric.buildActivity(TabsActivity::class.java).setup().get()
        FragmentNavigator.navigate(activity, null, arrayOf("tab:1", PageB::class.java.name), 0, Bundle(), null)
        ShadowLooper.idleMainLooper()
        assertEquals(1, activity.selected)
        assertNotNull("the second step opens its page", activity.supportFragmentManager.findFragmentByTag(PageB::class.java.name))
    }

    class TabsActivity : KitTestActivity(), ActivityNavigation.TabHost {
        var selected = -1
        /**
         * Records the index and adds a plain fragment tagged tab plus the index, so the selected
         * tab has a page from which the path can continue.
         */
        override fun selectTab(index: Int, arguments: Bundle) {
            selected = index
            supportFragmentManager.beginTransaction().add(android.R.id.custom, Fragment::class.java, arguments, "tab$index").commit()
        }
    }

    /**
     * Empty fragments and a dialog whose class names serve as the navigation paths.
     */
    class PageA : Fragment()
    class PageB : Fragment()
    class Dialog : androidx.fragment.app.DialogFragment()
}
