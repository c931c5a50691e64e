/*
 * Reports a linear-layout menu item to accessibility services as an entry in a one-column list,
 * along with its checkable and checked state. Callers set the three public fields, and each time
 * accessibility node info is built, the current values are copied into it.
 */
package us.zoom.prism.menu

import android.content.Context
import android.util.AttributeSet
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.belrozo.whiteboard.R
import us.zoom.prism.layout.ZMPrismLinearLayout

class ZMPrismMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ZMPrismLinearLayoutStyle,
    defStyleRes: Int = 0
) : ZMPrismLinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Stays -1 until a caller sets the item's position.
     */
    var itemIndex: Int = -1
    var checkable: Boolean = false
    var checked: Boolean = false
    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        val compatInfo: AccessibilityNodeInfoCompat = AccessibilityNodeInfoCompat.wrap(info)
        // The arguments are row index, row span, column index, column span and heading, so the
        // item is reported at row itemIndex in column 0 and is not a heading.
        val collInfo: AccessibilityNodeInfoCompat.CollectionItemInfoCompat =
            AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(
                itemIndex, 1,
                0, 1, false
            )
        compatInfo.setCollectionItemInfo(collInfo)
        // These are read at each node info build, so changes show the next time accessibility asks
        // for the node.
        compatInfo.isCheckable = checkable
        compatInfo.isChecked = checked
    }
}
