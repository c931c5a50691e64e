/*
 * Robolectric tests for a navigation bar. Before each test, a bar is added to the activity root,
 * given three items that share one icon, and laid out at 900 by 200 with KitTestActivity.layOut.
 * Items are read as NavigationItemView children of getRealContainer, so selection, bounds and
 * accessibility are checked on the container that holds the items. The tests cover side-by-side
 * layout, single selection on click, accessibility descriptions that follow the bar's badge style,
 * the container's one-row collection info, and the switch to a vertical orientation.
 */
package us.zoom.prism.navigationbar

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.belrozo.whiteboard.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import us.zoom.uicommon.activity.KitTestActivity
import us.zoom.whiteboard.ListMarkerType
import us.zoom.whiteboard.NavigationItemView

/** P26: the navigation bar lays out its items, keeps one selection, shows badges, switches orientation. */
@RunWith(RobolectricTestRunner::class)
class ZMPrismNavigationBarTest {
    private lateinit var activity: KitTestActivity
    private lateinit var bar: ZMPrismNavigationBar

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(KitTestActivity::class.java).setup().get()
        bar = ZMPrismNavigationBar(activity)
        activity.root.addView(bar)
        val icon = ContextCompat.getDrawable(activity, R.drawable.zm_prism_icon_checkmark_fill)
        bar.setItems(listOf("Home", "Chat", "Docs").map { ZMPrismNavigationBar.NavigationItem(text = it, icon = icon) })
        layout()
    }

    /**
     * Rerun after changing badges or orientation, so that bounds read afterwards reflect the
     * change.
     */
    private fun layout() = KitTestActivity.layOut(bar, 900, 200)

    /**
     * The cast fails the test if the container holds anything other than item views.
     */
    private fun item(i: Int) = bar.getRealContainer().getChildAt(i) as NavigationItemView

    @Test
    fun P26_itemsLaidOutSideBySide_clickSelectsOne() {
        assertEquals(3, bar.getRealContainer().childCount)
        assertEquals(LinearLayout.HORIZONTAL, bar.getRealContainer().orientation)
        // The widths are equal and item 1 starts at or after item 0's right edge.
        // compoundDrawablesRelative index 1 is the top drawable, where the icon is expected.
        assertTrue("equal widths side by side", item(1).left >= item(0).right && item(0).width == item(1).width)
        assertNotNull("each item shows its icon", item(0).bottomNavButton.compoundDrawablesRelative[1])

        // Clicking item 1 selects Chat at index 1. Clicking item 2 then unchecks item 1, so only
        // one item stays checked.
        item(1).performClick()
        assertEquals(1, bar.getSelectedIndex())
        assertEquals("Chat", bar.getSelectedTab()!!.text)
        assertTrue(item(1).isChecked)
        item(2).performClick()
        assertFalse("the previous item is unchecked", item(1).isChecked)
        assertTrue(item(2).isChecked)
    }

    @Test
    fun badgesFollowTheBarStyle_andAreAnnounced() {
        // With NUMBER style and a count of 5, the description becomes the text followed by the
        // count. DOT announces new notifications without a number, and NONE leaves only the text.
        // A fresh node info is read after each style change, with no relayout in between.
        bar.badgeStyle = ListMarkerType.NUMBER
        item(0).setBadgeCount(5)
        layout()
        val info = AccessibilityNodeInfo.obtain()
        item(0).onInitializeAccessibilityNodeInfo(info)
        assertEquals("Home, 5 new notifications", info.contentDescription.toString())

        bar.badgeStyle = ListMarkerType.DOT
        val dot = AccessibilityNodeInfo.obtain()
        item(0).onInitializeAccessibilityNodeInfo(dot)
        assertEquals("Home, New notifications", dot.contentDescription.toString())

        bar.badgeStyle = ListMarkerType.NONE
        val none = AccessibilityNodeInfo.obtain()
        item(0).onInitializeAccessibilityNodeInfo(none)
        assertEquals("Home", none.contentDescription.toString())
    }

    @Test
    fun containerIsAOneRowCollection_andOrientationTurnsIt() {
        val info = AccessibilityNodeInfo.obtain()
        bar.getRealContainer().onInitializeAccessibilityNodeInfo(info)
        // Horizontal: 1 row and 3 columns. Item 2 reports column index 2, so columns count from
        // zero by position.
        assertEquals(1, info.collectionInfo.rowCount)
        assertEquals(3, info.collectionInfo.columnCount)
        val cell = AccessibilityNodeInfo.obtain()
        item(2).onInitializeAccessibilityNodeInfo(cell)
        assertEquals(2, cell.collectionItemInfo.columnIndex)

        // After setOrientation and a relayout, the container is vertical and item 1 sits below
        // item 0.
        bar.setOrientation(LinearLayout.VERTICAL)
        layout()
        assertEquals(LinearLayout.VERTICAL, bar.getRealContainer().orientation)
        assertTrue(item(1).top >= item(0).bottom)
    }
}
