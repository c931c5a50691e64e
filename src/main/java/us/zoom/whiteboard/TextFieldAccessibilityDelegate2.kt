/*
 * An accessibility delegate that replaces the text field node's text with the field's hint and
 * suffix text joined by a comma. A part that is null or empty is left out.
 */
package us.zoom.whiteboard

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import us.zoom.prism.text.textfield.ZMPrismTextField

class TextFieldAccessibilityDelegate2(private val textField: ZMPrismTextField) :
    View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        val compatInfo = AccessibilityNodeInfoCompat.wrap(info)
        val textList = mutableListOf<CharSequence>()
        val hint = textField.editText.hint
        val suffix = textField.tvSuffix?.text
        if (hint?.isNotEmpty() == true) {
            textList.add(hint)
        }
        if (suffix?.isNotEmpty() == true) {
            textList.add(suffix)
        }
        // Hint "Width" and suffix "px" give "Width,px"; if both are missing, the text becomes an
        // empty string.
        compatInfo.text = textList.joinToString(",")
    }
}
