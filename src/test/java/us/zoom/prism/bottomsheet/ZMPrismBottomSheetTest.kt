package us.zoom.prism.bottomsheet

import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.belrozo.whiteboard.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
        val behavior = BottomSheetBehavior<View>().apply { peekHeight = 300; isHideable = true }
        coordinator.addView(sheet, CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1500).apply { this.behavior = behavior })
        activity.root.addView(coordinator)
        layout(coordinator, 1080, 1920)
        assertEquals(behavior, sheet.behavior)
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.state)
        assertFalse(sheet.backPressedCallback.isEnabled)

        val handle = sheet.findViewById<ZMPrismStandardBottomSheetDragHandleView>(R.id.dragHandleView)!!
        assertTrue(handle.isExpandable)
        handle.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.state)
        assertTrue("an expanded sheet takes the back press", sheet.backPressedCallback.isEnabled)

        handle.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.state)
        assertFalse(sheet.backPressedCallback.isEnabled)

        handle.hide()
        ShadowLooper.idleMainLooper()
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, behavior.state)
    }

    @Test
    fun P6_dialogHandleHasNoBehavior_soClicksDoNothing() {
        val handle = ZMPrismBottomSheetDialogDragHandleView(activity)
        activity.root.addView(handle)
        assertNull(handle.behavior)
        assertFalse(handle.isExpandable)
        handle.performClick()
        handle.hide()
    }

    @Test
    fun P5_containerKeepsItsMinimumHeight_lessTheStatusBarEdgeToEdge() {
        val container = ZMPrismBottomSheetContainer(activity)
        container.minHeight = 600
        container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        assertEquals(600, container.measuredHeight)
        container.edgeToEdgeEnabled = true
        container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val statusBar = activity.resources.getDimensionPixelSize(
            activity.resources.getIdentifier("status_bar_height", "dimen", "android"))
        assertEquals(600 - statusBar, container.measuredHeight)
    }
}
