package us.zoom.prism.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.View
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

    /**
     * This handle has no behaviour or content view; hide and setBottomSheet do nothing.
     */
    override val behavior: BottomSheetBehavior<*>?
        get() = null

    override fun getBottomSheetContentView(): View? {
        return null
    }

    override fun hide() {
    }

    fun setBottomSheet(bottomSheet: WhiteboardBottomSheet) {}

}
