/*
 * A Material checkbox that sends background resources, line height and text appearance through
 * shared helpers. It also applies a text appearance from its attributes when it is built. Below
 * API 30 it folds the checked, unchecked or indeterminate state into the accessibility text, so
 * screen readers hear the state as part of the label.
 */
package us.zoom.prism.checkbox

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.widget.TextViewCompat
import com.google.android.material.R
import com.google.android.material.checkbox.MaterialCheckBox
import us.zoom.whiteboard.BackgroundHelper
import us.zoom.whiteboard.TextAppearanceUtils
import us.zoom.whiteboard.TextViewHelper

open class ZMPrismCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.belrozo.whiteboard.R.attr.ZMPrismCheckBoxStyle
) : MaterialCheckBox(context, attrs, defStyleAttr) {

    protected val backgroundHelper = BackgroundHelper(this)
    private val textHelper = TextViewHelper(this)

    init {
        // Reads any text appearance from the XML attributes or the default style attribute once,
        // after the helpers above have been created.
        TextAppearanceUtils.applyTextAppearance(this, attrs, defStyleAttr)
    }

    override fun setBackgroundResource(resId: Int) {
        backgroundHelper.applyBackground(resId)
    }

    /**
     * Maps checkedState to the Material state strings; any value other than checked or unchecked
     * is described as indeterminate.
     */
    private fun getButtonStateDescription(): String {
        return when (checkedState) {
            MaterialCheckBox.STATE_CHECKED -> resources.getString(R.string.mtrl_checkbox_state_description_checked)
            MaterialCheckBox.STATE_UNCHECKED -> resources.getString(R.string.mtrl_checkbox_state_description_unchecked)
            else -> resources.getString(R.string.mtrl_checkbox_state_description_indeterminate)
        }
    }

    @SuppressLint("NewApi")
    final override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(info)
        // From API 30 the platform carries a separate state description, so there the node is left
        // as super built it.
        if (info != null && android.os.Build.VERSION.SDK_INT < 30) {
            // Replace the state description provided by Talkback by describing the state of the checkbox
            // inside its label.
            info.isCheckable = false
            val buttonStateDescription = getButtonStateDescription()
            val superText = text
            // With an empty or null label the node text is only the state; otherwise it is the
            // label, a comma, then the state.
            val finalText = if (superText.isNullOrEmpty()) {
                buttonStateDescription
            } else {
                "${text}, $buttonStateDescription"
            }
            info.text = finalText
        }
    }

    override fun setLineHeight(lineHeight: Int) {
        // TextViewCompat is used so that line height also applies on API levels older than
        // TextView's own setter.
        TextViewCompat.setLineHeight(this, lineHeight)
    }

    override fun setTextAppearance(resId: Int) {
        super.setTextAppearance(resId)
        textHelper.applyLineHeightFromTextAppearance(resId)
    }
}
