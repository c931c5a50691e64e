/*
 * Provides a bottom-sheet drag handle whose subclasses supply the sheet behavior, the content view
 * and how to hide. A click calls toggleBottomSheet, which switches between collapsed and expanded,
 * but only while isExpandable holds. The accessibility node advertises dismiss when the sheet is
 * hideable, and expand or collapse for the current state. performAccessibilityAction maps those
 * actions back onto the behavior's state, so the two methods must stay in step.
 */
package us.zoom.whiteboard

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.belrozo.whiteboard.R
import us.zoom.prism.image.ZMPrismImageView

abstract class BottomSheetDragHandleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ZMPrismBottomSheetDragHandleStyle
) : ZMPrismImageView(context, attrs, defStyleAttr) {

    /**
     * When true, isExpandable is always false, so clicks do nothing and the node offers no click,
     * expand or collapse action.
     */
    var disablePeekHeight = false

    init {
        setOnClickListener { toggleBottomSheet(this@BottomSheetDragHandleView, it) }
    }

    abstract fun getBottomSheetContentView(): View?
    abstract val behavior: BottomSheetBehavior<*>?
    abstract fun hide()

    /**
     * A missing behavior is reported as collapsed.
     */
    private val currentBottomSheetState get() = behavior?.state ?: BottomSheetBehavior.STATE_COLLAPSED

    final override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        val nodeInfo = AccessibilityNodeInfoCompat.wrap(info)
        // Clearing the class name leaves the node with no widget type, so only the description set
        // below identifies it.
        nodeInfo.className = null
        behavior?.takeIf { it.isHideable }?.let {
            nodeInfo.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS)
            nodeInfo.isDismissable = true
        }
        nodeInfo.contentDescription =
            this@BottomSheetDragHandleView.context.getString(R.string.zm_prism_acc_bottom_sheet_drag_handle)
        // The early return leaves only the generic description, plus dismiss if the sheet is
        // hideable.
        if (!isEnabled || !isExpandable) {
            nodeInfo.isClickable = false
            nodeInfo.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
            return
        }
        // Other states, such as dragging, settling, half-expanded or hidden, get no expand or
        // collapse action and keep the generic description.
        when (currentBottomSheetState) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                nodeInfo.addAction(AccessibilityNodeInfoCompat.ACTION_COLLAPSE)
                nodeInfo.contentDescription =
                    this@BottomSheetDragHandleView.context.getString(R.string.zm_prism_acc_bottom_sheet_drag_handle_expanded)
            }

            BottomSheetBehavior.STATE_COLLAPSED -> {
                nodeInfo.addAction(AccessibilityNodeInfoCompat.ACTION_EXPAND)
                nodeInfo.contentDescription =
                    this@BottomSheetDragHandleView.context.getString(R.string.zm_prism_acc_bottom_sheet_drag_handle_collapsed)
            }

            else -> {}
        }
    }

    final override fun performAccessibilityAction(action: Int, args: Bundle?): Boolean {
        when (action) {
            AccessibilityNodeInfoCompat.ACTION_DISMISS -> {
                // hide() runs even if the behavior is not hideable, and the action is always
                // reported as handled.
                hide()
                return true
            }

            AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_COLLAPSE.id -> {
                // Returns true even when the sheet was not expanded and nothing changed, so super
                // never sees this action.
                behavior?.takeIf { it.state == BottomSheetBehavior.STATE_EXPANDED }
                    ?.let { it.state = BottomSheetBehavior.STATE_COLLAPSED }
                return true
            }

            AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_EXPAND.id -> {
                behavior?.takeIf { it.state == BottomSheetBehavior.STATE_COLLAPSED }
                    ?.let { it.state = BottomSheetBehavior.STATE_EXPANDED }
                return true
            }
        }
        return super.performAccessibilityAction(action, args)
    }

    // With an automatic peek height the sheet counts as expandable only when its content is taller than 9/16 of the screen.
    val isExpandable: Boolean
        get() {
            if (disablePeekHeight) return false
            val b = behavior
            return if (b == null) false else {
                // A positive peek height always makes the sheet expandable. With an automatic peek
                // height on a screen 1920 px tall, 1920 * 9 / 16 = 1080, so the content must
                // exceed 1080 px. Any other value, or missing content, is not expandable.
                @Suppress("UNCHECKED_CAST") (b as BottomSheetBehavior<View>).peekHeight.let { peekHeight ->
                    if (peekHeight > 0) true
                    else if (peekHeight == BottomSheetBehavior.PEEK_HEIGHT_AUTO) getBottomSheetContentView()?.let { bottomSheetContentView ->
                        bottomSheetContentView.height > this.context.resources.displayMetrics.heightPixels * 9 / 16
                    } ?: false
                    else false
                }
            }
        }

    companion object {
        fun toggleBottomSheet(
            view: BottomSheetDragHandleView,
            anchorView: View
        ) {
            if (!view.isExpandable) return
            // The check on the behavior's own state matters when the behavior is null: it is then
            // reported as collapsed, but nothing is changed. States other than collapsed and
            // expanded are ignored.
            when (view.currentBottomSheetState) {
                BottomSheetBehavior.STATE_COLLAPSED -> {
                    view.behavior?.takeIf { it.state == BottomSheetBehavior.STATE_COLLAPSED }
                        ?.let { it.state = BottomSheetBehavior.STATE_EXPANDED }
                }

                BottomSheetBehavior.STATE_EXPANDED -> {
                    view.behavior?.takeIf { it.state == BottomSheetBehavior.STATE_EXPANDED }
                        ?.let { it.state = BottomSheetBehavior.STATE_COLLAPSED }
                }
            }
        }
    }
}
