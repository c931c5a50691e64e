package us.zoom.whiteboard

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import us.zoom.prism.text.textfield.ZMPrismTextField

/**
 * Updates the accessibility node info for the text field and its prefix view. The text field
 * accessibility node info will be the concatenation of the hint text and the prefix view text.
*/
internal class TextFieldAccessibilityDelegate(private val textField: ZMPrismTextField) :
    View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(
        host: View,
        info: AccessibilityNodeInfo
    ) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        val nodeInfo = AccessibilityNodeInfoCompat.wrap(info)
        val contentDescription: MutableList<CharSequence> = ArrayList()
        val hintText = textField.editText.hint
        val prefixViewText = textField.tvPrefix?.text
        // Empty parts are skipped so no stray comma appears; when both are empty the text becomes
        // "".
        if (!hintText.isNullOrEmpty()) {
            contentDescription.add(hintText)
        }
        if (!prefixViewText.isNullOrEmpty()) {
            contentDescription.add(prefixViewText)
        }
        // This replaces the text set by super. Example: hint "Name" and prefix "+1" give
        // "Name,+1".
        nodeInfo.text = contentDescription.joinToString(separator = ",", prefix = "", postfix = "")
    }
}
