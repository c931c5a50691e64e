/*
 * Robolectric tests for the prism layout containers, the swipe row and the recycler view. Custom
 * attributes are supplied through attribute sets built with Robolectric, so the constructors and
 * generateLayoutParams read them as they would read XML. Each test builds a view and attaches it
 * with the base class helper. It then reads padding, background, bar colours, accessibility node
 * info, sizes or child bounds. The swipe row tests send synthetic touch events, idle the main
 * looper and call computeScroll before reading the content's translation, so any settle has run
 * first. The recycler view test reuses a popup's adapter and layout manager state, and checks what
 * a reshown popup lists.
 */
package us.zoom.prism.layout

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.belrozo.whiteboard.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import us.zoom.prism.recyclerview.ZMPrismLinearLayoutManager
import us.zoom.prism.recyclerview.ZMPrismRecyclerView
import us.zoom.uicommon.activity.KitActivityTest
import us.zoom.whiteboard.CornerShapeDrawable
import us.zoom.whiteboard.HeaderItem
import us.zoom.whiteboard.RoleDescriptionTextView
import us.zoom.whiteboard.TitledItem
import us.zoom.whiteboard.WhiteboardMenuPopup

/** P18-P24 prism layouts (background, insets, bar colours, click role, reading order), P28 recycler view. */
@RunWith(RobolectricTestRunner::class)
class ZMPrismLayoutsTest : KitActivityTest() {

    /**
     * Adds one TextView per order value, in argument order. Each child's params come from an
     * attribute set carrying prismAccessibilityOrder plus the layout_width and layout_height that
     * generateLayoutParams needs. The children are returned in insertion order, so tests can map
     * the expected reading order onto them.
     */
    private fun ordered(group: ViewGroup, vararg orders: Int): List<TextView> = orders.mapIndexed { i, order ->
        TextView(activity).also { child ->
            child.text = "child$i"
            group.addView(child, group.generateLayoutParams(
                Robolectric.buildAttributeSet().addAttribute(R.attr.prismAccessibilityOrder, "$order")
                    .addAttribute(android.R.attr.layout_width, "wrap_content")
                    .addAttribute(android.R.attr.layout_height, "wrap_content").build()))
        }
    }

    @Test
    fun P18_constraintLayout_backgroundInsetsBarColourAndClickRole() {
        // The corner radius is unset and an opaque fill colour is given. The test checks that the
        // background becomes a CornerShapeDrawable, and that prismFitsTopInsets makes the top
        // padding equal to the status bar height.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.prismCornerRadius, "unset").addAttribute(R.attr.prismFillColor, "#FF0000FF")
            .addAttribute(R.attr.prismFitsTopInsets, "true")
            .addAttribute(R.attr.prismAccessibilityClickRole, "@string/zm_prism_acc_default_click_role_string").build()
        val layout = ZMPrismConstraintLayout(activity, attrs)
        val statusBar = us.zoom.whiteboard.DisplayUtils.getStatusBarHeight(activity)
        assertEquals("top inset padding", statusBar, layout.paddingTop)
        assertTrue(layout.background is CornerShapeDrawable)

        // Setting only the status bar colour leaves the navigation bar colour at 0.
        layout.statusBarColor = 0xFF00FF00.toInt()
        assertEquals(0xFF00FF00.toInt(), layout.statusBarColor)
        assertEquals(0, layout.navigationBarColor)

        // A checked SwitchCompat child and a click listener are present when the node info is
        // built. The role is read from the single RoleDescriptionTextView child that the layout
        // itself added, since the test added only the switch. With the default click role, it
        // reads as a switch that is on.
        layout.addView(SwitchCompat(activity).apply { isChecked = true })
        layout.setOnClickListener { }
        attach(layout)
        val info = AccessibilityNodeInfo.obtain()
        layout.onInitializeAccessibilityNodeInfo(info)
        val role = (0 until layout.childCount).map { layout.getChildAt(it) }.filterIsInstance<RoleDescriptionTextView>().single()
        assertEquals("a switch inside makes the default role read as on", activity.getString(R.string.zm_prism_acc_role_switch_on), role.roleDescription)
    }

    @Test
    fun P19_to_P22_layoutsReorderTheirChildrenForAccessibility() {
        // Each of the four layouts gets children with orders 2, 0 and 1. The node info must list
        // child1, child2, child0, which is ascending order value rather than insertion order.
        for (group in listOf<ViewGroup>(ZMPrismFrameLayout(activity), ZMPrismLinearLayout(activity), ZMPrismGridLayout(activity), ZMPrismConstraintLayout(activity))) {
            val children = ordered(group, 2, 0, 1)
            attach(group)
            val info = AccessibilityNodeInfo.obtain(group)
            group.onInitializeAccessibilityNodeInfo(info)
            val order = (0 until info.childCount).map { info.getChild(it) }
            assertEquals(group.javaClass.simpleName, 3, order.size)
            assertEquals(group.javaClass.simpleName, listOf(children[1], children[2], children[0]).map { AccessibilityNodeInfo.obtain(it) }, order)
        }
        // For the coordinator layout, only the navigation bar colour round trip is checked.
        val coordinator = ZMPrismCoordinatorLayout(activity)
        coordinator.navigationBarColor = 0xFF123456.toInt()
        assertEquals(0xFF123456.toInt(), coordinator.navigationBarColor)
    }

    @Test
    fun P21_gridLayout_aChildAddedWithoutParamsWrapsItsContent() {
        val grid = ZMPrismGridLayout(activity)
        val child = TextView(activity).apply { text = "A" }
        grid.addView(child)
        attach(grid, 600, 600)
        // In a 600 by 600 grid, a child added with no params comes out smaller than the grid in
        // both directions, so the default params wrap content.
        assertTrue("the cell is not stretched to the grid: ${child.width} x ${child.height}", child.width < 600 && child.height < 600)
    }

    @Test
    fun P23_scrollView_letsAChildMatchItsHeight_andClipsAUniformRadius() {
        // A 12px radius is uniform and turns on clipToOutline. prismAllowMatchParent lets the
        // MATCH_PARENT child take the scroll view's height instead of its content height.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.prismCornerRadius, "12px").addAttribute(R.attr.prismAllowMatchParent, "true").build()
        val scroll = ZMPrismScrollView(activity, attrs)
        assertTrue(scroll.clipToOutline)
        val child = View(activity)
        scroll.addView(child, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        scroll.setPadding(0, 16, 0, 16)
        attach(scroll, 600, 800)
        // The 800 height minus 16 top and 16 bottom padding gives 768.
        assertEquals(768, child.measuredHeight)
    }

    @Test
    fun P24_swipeLayout_dropsPaddingAndAFourthChild() {
        val swipe = ZMPrismSwipeLayout(activity)
        // The padding is dropped, so left reads 0. Of the four children added, the fourth is not
        // kept, which leaves 3.
        swipe.setPadding(10, 10, 10, 10)
        assertEquals(0, swipe.paddingLeft)
        repeat(4) { swipe.addView(View(activity)) }
        assertEquals(3, swipe.childCount)
    }

    @Test
    fun P24_swipeLayout_aRowWithoutMenusShowsItsContent() {
        val row = ZMPrismSwipeLayout(activity)
        val content = TextView(activity).apply { text = "Whiteboard 1" }
        row.addView(content, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 56))
        attach(row, 600, 600)
        // With no menu children, the content fills the 600 width at its own height of 56.
        assertEquals(600 to 56, content.width to content.height)
        activity.root.removeView(row)
    }

    @Test
    fun P24_swipeLayout_dragRevealsTheMenusUnderTheRow_andSettlesOpen() {
        val row = ZMPrismSwipeLayout(activity)
        val content = TextView(activity).apply { text = "Whiteboard 1" }
        row.addView(content, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 56))
        val menus = listOf("Rename", "Delete").map { label ->
            TextView(activity).apply { text = label }.also {
                // Menu children are marked with prismSwipeLayoutOption menu, which sets them apart
                // from the content child.
                row.addView(it, row.generateLayoutParams(Robolectric.buildAttributeSet()
                    .addAttribute(R.attr.prismSwipeLayoutOption, "menu").addAttribute(android.R.attr.layout_width, "wrap_content")
                    .addAttribute(android.R.attr.layout_height, "wrap_content").build()))
            }
        }
        attach(row, 600, 600)
        assertEquals(600 to 56, content.width to content.height)
        // menuWidth is the sum of the two menu widths. Each menu matches the row height of 56 and
        // is narrower than the row, and together they end at x 600, so the first one starts at 600
        // minus menuWidth.
        val menuWidth = menus.sumOf { it.width }
        assertTrue(menus.all { it.height == 56 && it.width in 1..599 })
        assertEquals("the menus end at the row's right edge", listOf(600 - menuWidth, 600), listOf(menus[0].left, menus[1].right))

        // Builds an event at y 20, which is inside the 56 px row, with the given action and x.
        fun touch(action: Int, x: Float) = row.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 20f, 0))
        touch(MotionEvent.ACTION_DOWN, 500f)
        // The move from 500 to 0 leaves the content at exactly minus menuWidth, fully open.
        touch(MotionEvent.ACTION_MOVE, 0f)
        assertEquals(-menuWidth.toFloat(), content.translationX, 0f)
        // This moves back to 500 minus three quarters of menuWidth, with integer division. For a
        // menuWidth of 200 that is 500 minus 150, or 350. Releasing there is past half the menu
        // width, so the row settles open.
        touch(MotionEvent.ACTION_MOVE, 500f - menuWidth * 3 / 4)
        touch(MotionEvent.ACTION_UP, 500f - menuWidth * 3 / 4)
        // Idling the main looper for a second and then calling computeScroll lets the settle
        // finish before translationX is read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        row.computeScroll()
        assertEquals("past half way it settles open", -menuWidth.toFloat(), content.translationX, 0f)
        activity.root.removeView(row)
    }

    @Test
    fun P24_swipeLayout_closeRightDuringTheSettle_leavesTheRowClosed() {
        val row = ZMPrismSwipeLayout(activity)
        val content = TextView(activity).apply { text = "Whiteboard 1" }
        row.addView(content, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 56))
        repeat(2) {
            row.addView(TextView(activity).apply { text = "Delete" }, row.generateLayoutParams(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.prismSwipeLayoutOption, "menu").addAttribute(android.R.attr.layout_width, "wrap_content")
                .addAttribute(android.R.attr.layout_height, "wrap_content").build()))
        }
        attach(row, 600, 600)
        fun touch(action: Int, x: Float) = row.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 20f, 0))
        touch(MotionEvent.ACTION_DOWN, 500f)
        touch(MotionEvent.ACTION_MOVE, 0f)
        touch(MotionEvent.ACTION_UP, 0f)
        // closeRight is called right after releasing a fully open row, before the looper has run
        // the settle. The content must end at 0, so the later close wins over the open settle.
        row.closeRight()
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        row.computeScroll()
        assertEquals("the settle does not reopen the row", 0f, content.translationX, 0f)
        activity.root.removeView(row)
    }

    @Test
    fun P28_recyclerView_closesSwipedRows_andReportsMenuRowsOnly() {
        // An 8px radius turns on clipToOutline for the recycler view as well.
        val list = ZMPrismRecyclerView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.prismCornerRadius, "8px").build())
        assertTrue(list.clipToOutline)
        val popup = WhiteboardMenuPopup(activity)
        popup.setItems(arrayListOf(HeaderItem("Pens"), TitledItem("Thin"), TitledItem("Bold")))
        val manager = ZMPrismLinearLayoutManager(activity)
        // The layout manager gets the popup's adapter through AdapterRef. With one header and two
        // titled items, the collection info reports 2 rows and 1 column, so headers are not
        // counted as rows.
        manager.gridState = WhiteboardMenuPopup.AdapterRef(popup.adapter)
        list.layoutManager = manager
        list.adapter = popup.adapter
        attach(list)
        val info = AccessibilityNodeInfo.obtain()
        list.onInitializeAccessibilityNodeInfo(info)
        assertEquals("headers are no rows", 2, info.collectionInfo.rowCount)
        assertEquals(1, info.collectionInfo.columnCount)

        // Items replaced while the popup is hidden are the ones it lists when shown again.
        val menu = WhiteboardMenuPopup(activity)
        menu.setItems(arrayListOf(TitledItem("Thin"), TitledItem("Bold"), TitledItem("Heavy")))
        val anchor = attach(TextView(activity).apply { text = "Pen" })
        // The content view is taken before the first show, so the check below reads the same
        // recycler view after dismissing, replacing the items and showing again.
        val shown = menu.popupWindow.contentView as ZMPrismRecyclerView
        menu.showAt(anchor)
        ShadowLooper.idleMainLooper()
        menu.popupWindow.dismiss()
        menu.setItems(arrayListOf(TitledItem("Marker")))
        menu.showAt(anchor)
        // measure(0, 0) passes unspecified specs. Measuring and laying out by hand creates the
        // rows, so their texts can be collected.
        shown.measure(0, 0)
        shown.layout(0, 0, 600, 1200)
        // Recursively gathers the non-empty TextView texts; views that are neither TextView nor
        // ViewGroup contribute nothing.
        fun texts(view: View): List<String> = when (view) {
            is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        assertEquals(listOf("Marker"), texts(shown))

        val row = ZMPrismSwipeLayout(activity)
        val middle = View(activity)
        row.addView(middle); row.addView(View(activity)); row.addView(View(activity))
        // The row's content child is shifted to -120 as if swiped open, and the row sits in a
        // plain recycler view with no attributes.
        middle.translationX = -120f
        val plain = ZMPrismRecyclerView(activity)
        plain.layoutManager = ZMPrismLinearLayoutManager(activity)
        plain.addView(row)
        // A single DOWN on the recycler view resets the row's translation to 0, closing it before
        // any gesture is handled.
        plain.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertEquals(0f, middle.translationX, 0f)
    }
}
