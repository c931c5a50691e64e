/*
 * Extends a Material radio button with three behaviours. It applies a text appearance from its
 * attributes, sends background resources to a helper, and keeps a gap between the button and its
 * label. The start padding is set to a dimension resource when the text is non-empty and to zero
 * when it is null or empty. This happens once at construction and again after every setText, so
 * the gap follows the label.
 */
package us.zoom.prism.radiobutton

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.TextViewCompat
import com.google.android.material.radiobutton.MaterialRadioButton
import com.belrozo.whiteboard.R
import us.zoom.whiteboard.DrawableBackgroundHolder
import us.zoom.whiteboard.TextAppearanceUtils
import us.zoom.whiteboard.TextViewHolder

class ZMPrismRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ZMPrismRadioButtonStyle
) : MaterialRadioButton(context, attrs, defStyleAttr) {

    private val backgroundHelper = DrawableBackgroundHolder(this)
    private val textAppearanceHelper = TextViewHolder(this)
    /**
     * The gap placed before the label, read once from a dimension resource.
     */
    private val iconPadding: Int = context.resources.getDimensionPixelSize(
        R.dimen.zm_prism_radio_button_icon_padding
    )

    /**
     * Line height is set through TextViewCompat instead of the superclass.
     */
    override fun setLineHeight(lineHeight: Int) {
        TextViewCompat.setLineHeight(this, lineHeight)
    }

    override fun setBackgroundResource(resid: Int) {
        backgroundHelper.applyBackground(resid)
    }

    /**
     * Properties are assigned before this block runs, so iconPadding already holds its resource
     * value here. If setText ran during the superclass constructor, iconPadding was still 0 at
     * that point, and this block recomputes the padding.
     */
    init {
        TextAppearanceUtils.applyTextAppearance(this, attrs, defStyleAttr)

        // For example, the text "Yes" gives a start padding of iconPadding, and "" gives 0. Top,
        // end and bottom padding are kept as they are.
        this.setPaddingRelative(
            this.text.let {
                when (it) {
                    null -> 0
                    else -> {
                        when (it.isEmpty()) {
                            true -> 0
                            false -> iconPadding
                        }
                    }
                }
            },
            this.paddingTop,
            this.paddingEnd,
            this.paddingBottom
        )
    }

    override fun setTextAppearance(resid: Int) {
        super.setTextAppearance(resid)
        textAppearanceHelper.let { }
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        // Recomputing the padding after each change removes the gap when the label is cleared and
        // restores it when text returns.
        this.setPaddingRelative(
            this.text.let {
                when (it) {
                    null -> 0
                    else -> {
                        when (it.isEmpty()) {
                            true -> 0
                            false -> iconPadding
                        }
                    }
                }
            },
            this.paddingTop,
            this.paddingEnd,
            this.paddingBottom
        )
    }
}
