/*
 * A vertical container that inflates a layout holding a drag handle, links the handle back to
 * itself, and reads its BottomSheetBehavior from its CoordinatorLayout params each time it is
 * needed. While attached, it registers stateCallback with that behavior. backPressedCallback
 * forwards back and predictive-back events to the behavior, but it starts disabled, so a caller
 * must enable it and add it to a dispatcher. Every touch that reaches the sheet is consumed.
 */
package us.zoom.prism.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.activity.BackEventCompat
import androidx.activity.OnBackPressedCallback
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.belrozo.whiteboard.R
import us.zoom.prism.layout.ZMPrismLinearLayout
import us.zoom.whiteboard.AccessibilityStateLabels
import us.zoom.whiteboard.BottomSheetBinding
import us.zoom.whiteboard.StandardBottomSheetCallback
import us.zoom.whiteboard.TextProvider

/**
 * A bottom sheet container with a drag handle view above its content.
 */
class ZMPrismStandardBottomSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ZMPrismLinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private companion object {
        const val VISIBLE = View.VISIBLE
    }

    /**
     * Assigned in init from the inflated layout. It must be set before the visibility setter below
     * can run.
     */
    private val dragHandleView: ZMPrismStandardBottomSheetDragHandleView

    // Follows the behavior's states (back callback, announcements) while the sheet is attached.
    private val stateCallback: StandardBottomSheetCallback

    /**
     * The initializer writes the field without the setter. init then copies the value onto the
     * handle.
     */
    var dragHandleViewVisibility: Int = VISIBLE
        set(value) {
            field = value
            dragHandleView.visibility = value
        }

    var stateAnnouncement: TextProvider = AccessibilityStateLabels(context)

    /**
     * Forwards back events to the bottom sheet's [behavior].
     */
    val backPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(false) {

        @Suppress("DEPRECATION")
        override fun handleOnBackCancelled() {
            behavior?.cancelBackProgress()
        }

        // Every forwarded call uses ?. so back events are dropped when the sheet has no
        // BottomSheetBehavior.
        override fun handleOnBackPressed() {
            behavior?.handleBackInvoked()
        }

        override fun handleOnBackProgressed(backEvent: BackEventCompat) {
            behavior?.updateBackProgress(backEvent)
        }

        override fun handleOnBackStarted(backEvent: BackEventCompat) {
            behavior?.startBackProgress(backEvent)
        }
    }

    init {
        orientation = LinearLayout.VERTICAL
        // Inflating with this as the root adds the layout's children to this container, so the
        // handle is looked up among them.
        LayoutInflater.from(context).inflate(R.layout.zm_prism_standard_bottom_sheet_layout, this)
        val dragHandleViewId = R.id.dragHandleView
        // If the layout lacks the drag handle id, this throws with the resource name of that id.
        val foundDragHandleView = ViewBindings.findChildViewById<ZMPrismStandardBottomSheetDragHandleView>(
            this,
            dragHandleViewId
        ) ?: throw NullPointerException(
            "Missing required view with ID: " + resources.getResourceName(dragHandleViewId)
        )
        BottomSheetBinding(this, foundDragHandleView)
        dragHandleView = foundDragHandleView
        dragHandleView.visibility = dragHandleViewVisibility
        stateCallback = StandardBottomSheetCallback(this)
        // Applies to this container only. Its children, such as the handle, keep their own
        // accessibility setting.
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        // The top padding comes from a dimension and replaces any top padding from attributes. The
        // other three sides are kept.
        context.resources.getDimensionPixelSize(
            R.dimen.zm_prism_bottom_sheet_top_padding
        ).also {
            this.setPadding(paddingLeft, it , paddingRight, paddingBottom)
        }

        // The handle finds its behavior and content view only through this link.
        dragHandleView.setBottomSheet(this)
    }

    fun setDragHandlerViewEnable(enable: Boolean) {
        dragHandleView.isEnabled = enable
    }

    /**
     * Null when the params are not CoordinatorLayout params or carry no BottomSheetBehavior.
     */
    val behavior: BottomSheetBehavior<out View>?
        get() = (layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? BottomSheetBehavior<out View>

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // If no behavior is present at attach time, the callback stays unregistered until the next
        // attach.
        behavior?.addBottomSheetCallback(stateCallback)
    }

    override fun onDetachedFromWindow() {
        // Removed before super so the callback does not outlive the attachment.
        behavior?.removeBottomSheetCallback(stateCallback)
        super.onDetachedFromWindow()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        super.onTouchEvent(event)
        // Returning true claims every touch stream, so touches on the sheet are not passed on to
        // views behind it.
        return true
    }
}
