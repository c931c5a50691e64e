/*
 * Exercises three views under Robolectric. DragLinearLayout shares its width among its children
 * and inserts an item dropped by drag. IndicatorView draws a row of page dots, one of them
 * selected. ZmNavigationBannerView sets title, subtitle, action and close through its binding.
 * Each row child carries its NavigationItemSortData as its tag. drag() hands the row a built
 * DragEvent with the item as local state. circles() draws onto a canvas that records circles
 * instead of painting.
 */
package us.zoom.android.navigation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.belrozo.whiteboard.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.DragEventBuilder
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import us.zoom.uicommon.activity.KitActivityTest
import us.zoom.whiteboard.NavigationItemSortData

/** M1 drag-to-reorder row, M2 page dots, M3 navigation banner. */
@RunWith(RobolectricTestRunner::class)
class NavigationWidgetsTest : KitActivityTest() {

    /**
     * y is fixed at 50; only x and the action vary, and the item travels as the event's local
     * state.
     */
    private fun drag(row: View, action: Int, x: Float, item: NavigationItemSortData) =
        row.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(x).setY(50f).setLocalState(item).build())

    /**
     * Items differ only in their id.
     */
    private fun item(id: String) = NavigationItemSortData(id, R.string.opt_small, R.drawable.zm_prism_icon_checkmark_fill, true, 0, false)

    @Test
    fun M1_itemsShareTheWidth_aDropInsertsTheDraggedItemAndReportsIt() {
        val row = DragLinearLayout(activity)
        ReflectionHelpers.callInstanceMethod<Unit>(row, "onFinishInflate") // what inflation from XML does
        listOf("a", "b").forEach { id -> row.addView(TextView(activity).apply { tag = item(id) }) }
        activity.root.addView(row)
        layout(row, 900, 100)
        // 900 shared by two children gives 450 each.
        assertEquals(450, row.getChildAt(0).width)
        assertEquals(listOf("a", "b"), row.getData().map { it.uniqueId })

        var dropped: Pair<String, Int>? = null
        row.onItemDropped = { item, index -> dropped = item.uniqueId to index }
        val moving = item("c")
        // Start, location and drop all at x = 10, near the left edge, so the item goes in at index
        // 0.
        drag(row, DragEvent.ACTION_DRAG_STARTED, 10f, moving)
        drag(row, DragEvent.ACTION_DRAG_LOCATION, 10f, moving)
        drag(row, DragEvent.ACTION_DROP, 10f, moving)
        layout(row, 900, 100)
        assertEquals(listOf("c", "a", "b"), row.getData().map { it.uniqueId })
        assertEquals("c" to 0, dropped)
        // Three children now share 900, so 300 each.
        assertEquals(300, row.getChildAt(0).width)
    }

    @Test
    fun M1_aFullRowRefusesTheDrop() {
        val row = DragLinearLayout(activity)
        ReflectionHelpers.callInstanceMethod<Unit>(row, "onFinishInflate") // what inflation from XML does
        (1..5).forEach { n -> row.addView(TextView(activity).apply { tag = item("i$n") }) }
        activity.root.addView(row)
        layout(row, 1000, 100)
        val moving = item("x")
        drag(row, DragEvent.ACTION_DRAG_STARTED, 10f, moving)
        drag(row, DragEvent.ACTION_DRAG_LOCATION, 10f, moving)
        // Idles the looper so any queued toast is shown before it is read.
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.navigation_bar_more_cannot_place_901219), ShadowToast.getTextOfLatestToast())
        drag(row, DragEvent.ACTION_DROP, 10f, moving)
        // The drop was refused, so the row still has five items.
        assertEquals(5, row.getData().size)
    }

    private fun circles(dots: IndicatorView) = mutableListOf<Pair<Float, Int>>().also { circles ->
        dots.draw(object : Canvas(Bitmap.createBitmap(dots.width, dots.height, Bitmap.Config.ARGB_8888)) {
            // Records each circle's centre x and paint colour; nothing is really drawn.
            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) { circles += cx to paint.color }
        })
    }

    @Test
    fun M2_countGivenAfterLayout_centresTheRowForThatCount() {
        val dots = IndicatorView(activity)
        layout(dots, 320, 40)
        // Count and index are set after layout, so the dots must be placed for the new count
        // within the 320 width.
        dots.count = 6
        dots.index = 4
        val circles = circles(dots)
        // Six dots 40 apart span 200 between the first and last centre; centred in 320, the first
        // sits at (320 − 200) / 2 = 60.
        assertEquals(listOf(60f, 100f, 140f, 180f, 220f, 260f), circles.map { it.first })
        assertEquals(4, circles.indexOfFirst { it.second == Color.BLACK })
    }

    @Test
    fun M2_M3_dotsDraw_andBannerShowsTitleSubtitleAndAction() {
        val dots = IndicatorView(activity)
        dots.count = 4
        dots.index = 3
        dots.measure(0, 0)
        // The expected 10 × 8 + 20 × 3 = 140 by 40 matches the 140-pixel layout used next.
        assertEquals(10 * 8 + 20 * 3 to 40, dots.measuredWidth to dots.measuredHeight)
        layout(dots, 140, 40)
        val circles = circles(dots)
        // At exactly its measured width the first centre is 10 and each next one is 40 further.
        assertEquals(listOf(10f, 50f, 90f, 130f), circles.map { it.first })
        assertEquals("the fourth dot is the selected one", listOf(false, false, false, true), circles.map { it.second == Color.BLACK })
        dots.index = 4
        assertEquals("past the last page the index stays", 3, dots.index)

        val banner = ZmNavigationBannerView(activity)
        activity.root.addView(banner)
        banner.setTitle("Recording")
        banner.setSubtitle("Started by host")
        banner.setActionText("Stop")
        val binding = banner.binding!!
        assertEquals("Recording", binding.titleView.text.toString())
        assertEquals("Started by host", binding.subtitleView.text.toString())
        assertEquals("Stop", binding.actionButton.text.toString())
        var clicks = 0
        banner.setActionClickListener { clicks++ }
        binding.actionButton.performClick()
        banner.setCloseClickListener { clicks += 10 }
        binding.closeButton.performClick()
        // One action click plus a close click weighted 10 gives 11, so each listener fired exactly
        // once.
        assertEquals(11, clicks)
        // Hidden parts become GONE, not INVISIBLE.
        banner.setSubtitleVisible(false)
        assertEquals(View.GONE, binding.subtitleView.visibility)
        banner.setActionVisible(false)
        assertEquals(View.GONE, binding.actionButton.visibility)
        assertTrue(LayoutInflater.from(activity) != null)
    }
}
