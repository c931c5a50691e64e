/*
 * A drag handle for ZMPrismStandardBottomSheet. Both the behavior and the content view come only
 * from the sheet passed to setBottomSheet. Until that call, behavior and the content view are null
 * and hide does nothing.
 */
package us.zoom.prism.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.belrozo.whiteboard.R
import us.zoom.whiteboard.BaseDragHandleView

class ZMPrismStandardBottomSheetDragHandleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ZMPrismBottomSheetDragHandleStyle,
) : BaseDragHandleView(context, attrs, defStyleAttr) {

    private var bottomSheet: ZMPrismStandardBottomSheet? = null

    override fun hide() {
        bottomSheet?.let {
            it.behavior?.let { behavior ->
                if (behavior.isHideable) {
                    // Moves to STATE_HIDDEN only when the behavior allows hiding; otherwise the
                    // sheet state stays as it is.
                    behavior.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }
        }
    }

    override val behavior: BottomSheetBehavior<*>?
        get() = bottomSheet?.behavior

    override fun getBottomSheetContentView(): View? {
        return bottomSheet
    }

    fun setBottomSheet(bottomSheet: ZMPrismStandardBottomSheet) {
        this.bottomSheet = bottomSheet
    }

}
