/*
 * Supplies the TextProvider strings by reading fixed accessibility string resources from the
 * context each time a getter is called.
 */
package us.zoom.whiteboard

import android.content.Context
import com.belrozo.whiteboard.R

/**
 * Mapping by resource name: title is dismissed, subtitle is expanded, message is half-expanded and
 * description is collapsed.
 */
class AccessibilityStateLabels(val context: Context) : TextProvider {
    override fun getTitle(): String? = context.getString(R.string.zm_prism_acc_dismissed)
    override fun getSubtitle(): String = context.getString(R.string.zm_prism_acc_expanded)
    override fun getMessage(): String = context.getString(R.string.zm_prism_acc_half_expanded)
    override fun getDescription(): String = context.getString(R.string.zm_prism_acc_collapsed)
}
