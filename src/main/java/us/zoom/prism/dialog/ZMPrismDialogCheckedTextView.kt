package us.zoom.prism.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.accessibility.AccessibilityNodeInfo

import com.belrozo.whiteboard.R

import us.zoom.whiteboard.StateDescriptionCheckedTextView

/**
 * Checked text view for prism dialogs that reports itself to accessibility services
 * as a radio button or a check box, depending on its selection type.
 */
internal class ZMPrismDialogCheckedTextView @JvmOverloads internal constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ZMPrismCheckedTextStyle
) : StateDescriptionCheckedTextView(context, attrs, defStyleAttr) {

     /**
      * 0 reports a radio button and 1 a check box. The attribute defaults to 0.
      */
     internal val selectionType: Int

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ZMPrismDialogCheckedTextView, defStyleAttr, 0)
        selectionType = array.getInt(
            R.styleable.ZMPrismDialogCheckedTextView_prismSelectionType,
            0
        )
        array.recycle()
    }
    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        // Any other value keeps the class name set by super.
        when(selectionType) {
            0 -> info.className = "android.widget.RadioButton"
            1 -> info.className = "android.widget.CheckBox"
        }

    }
}
