package us.zoom.whiteboard

import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.belrozo.whiteboard.R

/**
 * Open, unlike ImageViewHolder, so it can be subclassed.
 */
open class TextViewHolder(val view: TextView) : ViewHolderBase() {

    /** Applies the line height that the text appearance style declares; without one, the view keeps its own. */
    fun applyLineHeightFromTextAppearance(textAppearanceResId: Int) {
        val array = view.context.obtainStyledAttributes(textAppearanceResId, R.styleable.ZMPrismTextAppearance)
        val lineHeightPx = TextAppearanceUtils.getLineHeightPx(array)
        array.recycle()
        if (lineHeightPx > -1) {
            TextViewCompat.setLineHeight(view, lineHeightPx)
        }
    }

    /** A new text appearance changes the text's size: the view is measured and drawn again. */
    fun onTextAppearanceChanged() {
        view.requestLayout()
        view.invalidate()
    }
}
