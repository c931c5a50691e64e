package us.zoom.whiteboard

import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.belrozo.whiteboard.R
import us.zoom.prism.text.textfield.ZMPrismTextField

/**
 * Custom AccessibilityDelegate for TextField that merges label, error, text and character limit
 * into a single announcement for better screen reader experience.
 */
class TextFieldAccessibilityDelegate3(
    @JvmField val textField: ZMPrismTextField
) : View.AccessibilityDelegate() {
    
    /**
     * Runs super first so widgetInfo.text holds the view's own text before it is replaced by the
     * joined announcement.
     */
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        
        // The wrapper writes through to the same info object, so changes reach the node the
        // framework receives.
        val widgetInfo = AccessibilityNodeInfoCompat.wrap(info)
        
        // Collect all accessibility text in order
        val accessibilityTexts = mutableListOf<CharSequence>()
        
        // 1. Label
        val labelText = textField.tvLabel?.text
        
        // 2. Error message
        val errorText = textField.tvErrorMsg?.text
        
        // 3. Info text (current node text)
        val infoText = widgetInfo.text
        
        // 4. Character counter
        val characterCounterText = textField.counterView?.text
        
        // Check if this is a password field
        val isPasswordField = textField.editText.transformationMethod is PasswordTransformationMethod
        
        // Build the combined accessibility text
        if (!labelText.isNullOrEmpty()) {
            accessibilityTexts.add(labelText)
        }
        
        if (!errorText.isNullOrEmpty()) {
            accessibilityTexts.add(errorText)
        }
        
        // For password fields, DON'T include password text in accessibility
        if (!infoText.isNullOrEmpty() && !isPasswordField) {
            accessibilityTexts.add(infoText)
        }
        
        // Announce the character limit when the counter is shown
        if (!characterCounterText.isNullOrEmpty()) {
            // The counter's own text is not read out. The announcement is built from the current
            // length and maxLength instead, e.g. 12 and 100.
            val description = textField.context.getString(
                R.string.zm_prism_acc_text_field_character_limit,
                textField.editText.length(),
                textField.maxLength
            )
            accessibilityTexts.add(description)
        }
        
        // Update accessibility info
        val combinedContent = accessibilityTexts.joinToString(",")
        
        // For a password field, the joined string goes only to the content description, so the
        // node text stays as super set it.
        if (isPasswordField) {
            // For password fields, don't set text, only content description
            widgetInfo.contentDescription = combinedContent
        } else {
            // For normal text fields, set the text
            widgetInfo.text = combinedContent
        }
        
        // Always override maxTextLength to allow full announcements
        widgetInfo.setMaxTextLength(-1)
    }
}
