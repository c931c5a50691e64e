/*
 * Tests the prism bottom sheets: a standard sheet under a CoordinatorLayout with its drag handle
 * and back-press callback, a drag handle inside a BottomSheetDialog, and the sheet container's
 * minimum-height measuring. State changes made through the handle settle asynchronously, so the
 * tests idle the main looper after each click or hide before reading the behavior's state.
 */
package us.zoom.prism.bottomsheet

import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.belrozo.whiteboard.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import us.zoom.uicommon.activity.KitActivityTest

/** P7 standard bottom sheet and its drag handle; P6 the dialog drag handle; P5 the sized container. */
@RunWith(RobolectricTestRunner::class)
class ZMPrismBottomSheetTest : KitActivityTest() {

    @Test
    fun P7_sheetMovesBetweenStates_handleTogglesIt_backFollowsTheState() {
        val coordinator = CoordinatorLayout(activity)
        val sheet = ZMPrismStandardBottomSheet(activity)
        // A 300 px peek on a 1500 px sheet in a 1920 px tall coordinator makes collapsed the
        // starting state. Hideable must be true for hide() to reach STATE_HIDDEN.
        val behavior = BottomSheetBehavior<View>().apply { peekHeight = 300; isHideable = true }
        coordinator.addView(sheet, CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1500).apply { this.behavior = behavior })
        activity.root.addView(coordinator)
        // Lays out at 1080 x 1920, so the behavior attaches to the sheet and the sheet picks it up
        // from its layout params.
        layout(coordinator, 1080, 1920)
        assertEquals(behavior, sheet.behavior)
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.state)
        // The back callback follows the state, as the checks below show: disabled when collapsed
        // and enabled when expanded.
        assertFalse(sheet.backPressedCallback.isEnabled)

        val handle = sheet.findViewById<ZMPrismStandardBottomSheetDragHandleView>(R.id.dragHandleView)!!
        assertTrue(handle.isExpandable)
        // A click on the handle toggles the sheet between collapsed and expanded.
        handle.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.state)
        assertTrue("an expanded sheet takes the back press", sheet.backPressedCallback.isEnabled)

        handle.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.state)
        assertFalse(sheet.backPressedCallback.isEnabled)

        // hide() skips the toggle and sends the sheet straight to hidden.
        handle.hide()
        ShadowLooper.idleMainLooper()
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, behavior.state)
    }

    @Test
    fun P6_dialogHandleFindsTheSheetsBehavior_clickExpands_hideCloses() {
        val dialog = BottomSheetDialog(activity)
        val handle = ZMPrismBottomSheetDialogDragHandleView(activity)
        dialog.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(handle)
            // The filler is as tall as the screen, so the content is taller than the screen and
            // the dialog can open collapsed.
            addView(View(activity), ViewGroup.LayoutParams.MATCH_PARENT, resources.displayMetrics.heightPixels)
        })
        dialog.show()
        // After show and an idle, the handle holds the dialog's own behavior instance, not a copy.
        ShadowLooper.idleMainLooper()
        assertSame(dialog.behavior, handle.behavior)
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, dialog.behavior.state)
        val info = AccessibilityNodeInfo.obtain()
        handle.onInitializeAccessibilityNodeInfo(info)
        assertTrue(info.isClickable)

        handle.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, dialog.behavior.state)
        handle.hide()
        ShadowLooper.idleMainLooper()
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, dialog.behavior.state)
    }

    @Test
    fun P5_containerKeepsItsMinimumHeight_lessTheStatusBarEdgeToEdge() {
        val container = ZMPrismBottomSheetContainer(activity)
        // Measuring with an UNSPECIFIED height leaves the minimum height to decide the result,
        // 600.
        container.minHeight = 600
        container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        assertEquals(600, container.measuredHeight)
        // Edge to edge takes the platform status_bar_height dimension off the minimum; for
        // example, with a 24 px status bar the expected height would be 576.
        container.edgeToEdgeEnabled = true
        container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val statusBar = activity.resources.getDimensionPixelSize(
            activity.resources.getIdentifier("status_bar_height", "dimen", "android"))
        assertEquals(600 - statusBar, container.measuredHeight)
    }
}
