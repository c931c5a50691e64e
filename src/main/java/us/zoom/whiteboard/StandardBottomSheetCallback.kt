/*
 * Bottom sheet callback that turns the sheet's back-press handler on only while the sheet is
 * expanded or half expanded. It also reads out each settled state for accessibility.
 */
package us.zoom.whiteboard

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import us.zoom.prism.bottomsheet.ZMPrismStandardBottomSheet

class StandardBottomSheetCallback(
    private val sheet: ZMPrismStandardBottomSheet
) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        when (newState) {
            BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN -> sheet.backPressedCallback.isEnabled = false
            BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_HALF_EXPANDED -> sheet.backPressedCallback.isEnabled = true
        }
        // Dragging and settling are passing states, so they announce nothing and leave the back
        // handler as it was.
        if (newState == BottomSheetBehavior.STATE_DRAGGING || newState == BottomSheetBehavior.STATE_SETTLING) {
            return
        }
        // Each settled state maps to one stateAnnouncement text; any other state announces an
        // empty string.
        val announcement: String = when (newState) {
            BottomSheetBehavior.STATE_EXPANDED -> sheet.stateAnnouncement.getSubtitle()
            BottomSheetBehavior.STATE_COLLAPSED -> sheet.stateAnnouncement.getDescription()
            BottomSheetBehavior.STATE_HIDDEN -> sheet.stateAnnouncement.getTitle()
            BottomSheetBehavior.STATE_HALF_EXPANDED -> sheet.stateAnnouncement.getMessage()
            else -> ""
        }
        AccessibilityAnnouncer.announce(sheet.context, announcement)
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // No-op override.
    }
}
