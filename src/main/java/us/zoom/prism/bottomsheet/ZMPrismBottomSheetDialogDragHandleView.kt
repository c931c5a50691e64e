package us.zoom.prism.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.belrozo.whiteboard.R
import us.zoom.whiteboard.BaseDragHandleView
import us.zoom.whiteboard.WhiteboardBottomSheet

/**
 * A view that support dragging dialog content view.
 */
class ZMPrismBottomSheetDialogDragHandleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ZMPrismBottomSheetDragHandleStyle,
): BaseDragHandleView(context, attrs, defStyleAttr) {

    private var bottomSheet: WhiteboardBottomSheet? = null

    /**
     * The dialog's behaviour once setBottomSheet ran; otherwise the behaviour of the sheet that
     * holds this handle, the nearest parent whose layout params carry a BottomSheetBehavior.
     */
    override val behavior: BottomSheetBehavior<*>?
        get() = bottomSheet?.behavior
            ?: (getBottomSheetContentView()?.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? BottomSheetBehavior<*>

    override fun getBottomSheetContentView(): View? {
        return generateSequence(parent as? View) { it.parent as? View }.firstOrNull {
            (it.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior is BottomSheetBehavior<*>
        }
    }

    override fun hide() {
        behavior?.takeIf { it.isHideable }?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    fun setBottomSheet(bottomSheet: WhiteboardBottomSheet) {
        this.bottomSheet = bottomSheet
    }

}
