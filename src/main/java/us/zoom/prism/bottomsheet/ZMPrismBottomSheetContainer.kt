/*
 * A linear layout that can be held to a minimum height. After a normal measure, a shorter result
 * is measured again with an exact height. With edgeToEdgeEnabled, the status bar height is taken
 * off the minimum first, never going below zero.
 */
package us.zoom.prism.bottomsheet

import android.content.Context
import android.util.AttributeSet
import com.belrozo.whiteboard.R
import us.zoom.prism.layout.ZMPrismLinearLayout
import us.zoom.whiteboard.DisplayUtils

class ZMPrismBottomSheetContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ZMPrismLinearLayoutStyle,
    defStyleRes: Int = 0,
) : ZMPrismLinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    var minHeight: Int = 0
        set(value) {
            // Requests layout only on a real change.
            if (field != value) {
                field = value
                requestLayout()
            }
        }

    /**
     * Changing this does not request a layout. It takes effect at the next measure.
     */
    var edgeToEdgeEnabled: Boolean = false

    /**
     * If edge-to-edge mode is enabled, the status bar height is subtracted from [minHeight].
     */
    private val actualMinHeight: Int
        get() = if (edgeToEdgeEnabled) {
            (minHeight - DisplayUtils.getStatusBarHeight(context)).coerceAtLeast(0)
        } else {
            minHeight
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The raw minHeight decides whether the rule applies, so 0 turns it off. Example:
        // minHeight 600 and a status bar of 80 in edge-to-edge mode give 520. Content of 400 is
        // measured again at exactly 520, while content of 700 is left as it is.
        if (minHeight > 0) {
            var adjustedHeight = actualMinHeight
            if (measuredHeight < adjustedHeight) {
                // Re-measure with the minimum height when the content is shorter.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(adjustedHeight, MeasureSpec.EXACTLY))
            }
        }
    }

}
