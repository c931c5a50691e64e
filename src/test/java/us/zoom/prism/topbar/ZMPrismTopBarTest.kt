/*
 * Robolectric tests for three kinds of top bar, each inflated from the title layout or built with
 * its context constructor, then added to the activity root. The default bar is checked for title
 * focus and for its navigation button, which calls the current action listener. It is also checked
 * inside an AppBarLayout within a CoordinatorLayout, where the tests call onOffsetChanged directly
 * and read the background colour and translation afterwards. An offset of minus the total scroll
 * range is fully collapsed, and 0 is fully expanded. The main-screen bar is checked for its title
 * and custom title view, and the search bar for its text, clear button and expansion colour.
 */
package us.zoom.prism.topbar

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.belrozo.whiteboard.R
import com.google.android.material.appbar.AppBarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import us.zoom.uicommon.activity.KitActivityTest
import us.zoom.whiteboard.UniteDefaultDialog

/** P33: default, main-screen and search top bars: title, navigation click, search bars, offset colours. */
@RunWith(RobolectricTestRunner::class)
class ZMPrismTopBarTest : KitActivityTest() {

    @Test
    fun P33_defaultTopBar_showsTitle_andBackClosesItsDialog() {
        // Inflating with attachToRoot false returns the bar itself, so it can be cast and then
        // added by hand.
        val bar = LayoutInflater.from(activity).inflate(R.layout.zm_unite_title_layout_out, activity.root, false)
            as ZMPrismDefaultTopBar
        activity.root.addView(bar)
        bar.setTitle("Whiteboard")
        val title = bar.requireViewById<TextView>(R.id.title)
        assertEquals("Whiteboard", title.text.toString())
        // A non-empty title makes the title view focusable.
        assertTrue(title.isFocusable)
        assertEquals(View.VISIBLE, bar.getBtnNavigation().visibility)

        val dialog = Dialog(activity)
        dialog.show()
        // DismissActionListener wraps the dialog. After the navigation click and an idle looper,
        // the dialog is no longer showing.
        bar.actionListener = UniteDefaultDialog.DismissActionListener(dialog)
        bar.getBtnNavigation().performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
        var backs = 0
        // Replacing the listener sends the next click to the new one, whose onBackClick counts one
        // call.
        bar.actionListener = object : ZMPrismDefaultTopBar.ActionListener { override fun onBackClick() { backs++ } }
        bar.getBtnNavigation().performClick()
        assertEquals("the caller's own listener hears the back tap", 1, backs)

        // Clearing the title makes the title view unfocusable.
        bar.setTitle("")
        assertFalse("an empty title is no focus stop", title.isFocusable)
    }

    /** A white-to-black default top bar with its search bar, laid out in a scrolling app bar. */
    private fun collapsingTopBar(): Pair<AppBarLayout, ZMPrismDefaultTopBar> {
        val coordinator = CoordinatorLayout(activity)
        val appBar = AppBarLayout(activity)
        coordinator.addView(appBar, CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val bar = LayoutInflater.from(activity).inflate(R.layout.zm_unite_title_layout_out, appBar, false) as ZMPrismDefaultTopBar
        appBar.addView(bar)
        activity.root.addView(coordinator)
        // The search bar is made visible, white is set as the expanded colour and black as the
        // collapsed colour. Laying out the coordinator then gives the app bar the sizes from which
        // totalScrollRange is read.
        bar.setSearchBarVisible(true)
        bar.setExpansionBackgroundColor(0xFFFFFFFF.toInt())
        bar.setCollapseBackgroundColor(0xFF000000.toInt())
        layout(coordinator)
        return Pair(appBar, bar)
    }

    @Test
    fun defaultTopBar_blendsToTheCollapseColour_andShowsTheRealSearchBar() {
        val (appBar, bar) = collapsingTopBar()
        assertEquals(View.VISIBLE, bar.getSearchBar().visibility)
        assertTrue("the bar scrolls: " + appBar.totalScrollRange, appBar.totalScrollRange > 0)

        // At an offset of minus the range, the bar is black and its translationY equals the range,
        // so it moves down by as much as the app bar scrolled up. At offset 0 it is white again.
        bar.onOffsetChanged(appBar, -appBar.totalScrollRange)
        assertEquals(0xFF000000.toInt(), (bar.background as ColorDrawable).color)
        assertEquals(appBar.totalScrollRange.toFloat(), bar.translationY, 0f)
        bar.onOffsetChanged(appBar, 0)
        assertEquals(0xFFFFFFFF.toInt(), (bar.background as ColorDrawable).color)
    }

    @Test
    fun defaultTopBar_repaintsWhenTheCollapseColourIsSetToTheExpansionColour() {
        val (appBar, bar) = collapsingTopBar()
        bar.onOffsetChanged(appBar, -appBar.totalScrollRange)
        assertEquals(0xFF000000.toInt(), (bar.background as ColorDrawable).color)

        // Setting the collapse colour while collapsed repaints at once, even though the new colour
        // equals the expansion colour.
        bar.setCollapseBackgroundColor(0xFFFFFFFF.toInt())
        assertEquals(0xFFFFFFFF.toInt(), (bar.background as ColorDrawable).color)
    }

    @Test
    fun searchTopBar_keepsTheExpansionColour_whenTheAppBarCannotScroll() {
        val search = ZMPrismSearchTopBar(activity)
        activity.root.addView(search)
        val appBar = AppBarLayout(activity)
        // An AppBarLayout that was never laid out has a scroll range of 0. An offset of 0 then
        // leaves the search bar at its expansion colour resource.
        assertEquals(0, appBar.totalScrollRange)
        search.onOffsetChanged(appBar, 0)
        assertEquals(activity.getColor(R.color.background_bg_darker_neutral), (search.background as ColorDrawable).color)
    }

    @Test
    fun mainScreenAndSearchTopBars() {
        val main = ZMPrismMainScreenTopBar(activity)
        activity.root.addView(main)
        main.setTitle("Meetings")
        assertEquals("Meetings", main.requireViewById<TextView>(R.id.title).text.toString())
        val custom = TextView(activity)
        // A custom title view hides the text title and is placed in titleContainer.
        main.setCustomTitleView(custom)
        assertFalse(main.requireViewById<TextView>(R.id.title).isShown)
        assertEquals(custom.parent, main.requireViewById<View>(R.id.titleContainer))

        val search = ZMPrismSearchTopBar(activity)
        activity.root.addView(search)
        val clear = search.requireViewById<View>(R.id.prismBtnClear)
        // The clear button stays gone while the text is empty, appears once text is typed, and
        // empties the text when clicked.
        assertEquals(View.GONE, clear.visibility)
        search.requireViewById<TextView>(R.id.prismEditText).text = "notes"
        assertEquals(View.VISIBLE, clear.visibility)
        assertEquals("notes", search.getText())
        clear.performClick()
        assertEquals("", search.getText())
    }
}
