/*
 * Robolectric tests that drive a chip tab layout through its public members. Before each test an
 * activity is built, the layout is attached at 900 by 200, and it is given three text chips.
 * Helpers reach each chip's item view through its view reference and click the inner button. The
 * tests check that one chip is checked at a time, that an insert at index 0 still appends and
 * keeps the selected index, and that only chip-type child views are accepted. They also check how
 * badge visibility depends on the count and on the layout's and the chip's styles.
 */
package us.zoom.prism.chip.tab

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import us.zoom.uicommon.activity.KitTestActivity
import us.zoom.whiteboard.ChipTabItem
import us.zoom.whiteboard.WhiteboardPanel
import us.zoom.whiteboard.ListMarkerType

/** P9 the chip tab layout and WB23 its chip group: one selection, order kept on insert, badges by style. */
@RunWith(RobolectricTestRunner::class)
class ZMPrismChipTabLayoutTest {
    private lateinit var activity: KitTestActivity
    private lateinit var tabs: ZMPrismChipTabLayout

    @Before
    fun setUp() {
        // setup() takes the activity through create, start and resume, so the views attached to it
        // can be measured and laid out.
        activity = Robolectric.buildActivity(KitTestActivity::class.java).setup().get()
        tabs = activity.attach(ZMPrismChipTabLayout(activity), 900, 200)
        tabs.setChips(listOf("All", "Chats", "Files").map { ZMPrismChipTabLayout.Chip().apply { text = it } })
    }

    /**
     * Both !! fail the test if a chip has no view reference or the reference is empty, so this
     * helper works only after setChips has created the chip views.
     */
    private fun view(i: Int) = tabs.chips[i].viewRef!!.get()!!

    private fun click(i: Int) = view(i).button.performClick()

    @Test
    fun P9_WB23_clickSelectsOneChip_andTheSelectionFollowsInserts() {
        // Before any click, nothing is selected: the index is -1 and the selected chip is null.
        assertEquals(-1, tabs.selectedIndex)
        assertNull(tabs.selectedChip)
        click(1)
        assertEquals(1, tabs.selectedIndex)
        assertTrue(view(1).isChecked)
        click(2)
        assertFalse("the previous chip is unchecked", view(1).isChecked)
        assertTrue(view(2).isChecked)

        // toList copies the list, so the later comparison is made against the order before the
        // insert.
        val chipsBefore = tabs.chips.toList()
        tabs.addChip(ZMPrismChipTabLayout.Chip().apply { text = "New" }, 0)
        // The three original chips are still the first three, so the chip inserted at index 0 went
        // to the end, and the selection stays on Files at index 2.
        assertEquals("the layout appends whatever the index", chipsBefore, tabs.chips.take(3))
        assertEquals(2, tabs.selectedIndex)

        // Keeping only the first two chips drops the selected chip. The selection resets to -1,
        // and the first child view group holds two chip views.
        tabs.setChips(tabs.chips.take(2))
        assertEquals(-1, tabs.selectedIndex)
        assertEquals(2, tabs.getChildAt(0).let { (it as android.view.ViewGroup).childCount })
    }

    @Test
    fun childViews_onlyChipNodesBecomeChips() {
        // A plain View is rejected with IllegalArgumentException, while a WhiteboardPanel is
        // accepted as a fourth chip whose view is a ChipTabItem.
        assertThrows(IllegalArgumentException::class.java) { tabs.addView(View(activity)) }
        tabs.addView(WhiteboardPanel(activity, null))
        assertEquals(4, tabs.chips.size)
        assertTrue(tabs.chips[3].viewRef!!.get() is ChipTabItem)
    }

    @Test
    fun badgeShows_onlyForAPositiveCountInDotOrNumberStyle() {
        val item = view(0)
        // A count of 3 alone shows nothing under the layout's default style. Switching the layout
        // to NUMBER makes the badge drawable the button icon and marks it selected.
        item.setBadgeCount(3)
        assertNull("the layout's default style hides badges", item.button.icon)
        tabs.badgeStyle = ListMarkerType.NUMBER
        assertSame(item.badgeDrawable, item.button.icon)
        assertTrue(item.badgeDrawable.selected)
        // The chip's own DOT style overrides the layout's NUMBER and clears the drawable's
        // selected flag. A count of 0 then removes the icon altogether.
        item.badgeStyle = ListMarkerType.DOT
        assertFalse("the chip's own style wins", item.badgeDrawable.selected)
        item.setBadgeCount(0)
        assertNull(item.button.icon)
        assertNull("the badge is no longer shown", item.button.displayIcon)
    }
}
