/*
 * Holds which ViewLabelProvider describes a view's state, defaulting to AccessibilityStateText.
 * The styled-attribute constructor can instead pick it from XML.
 */
package us.zoom.whiteboard

import android.util.AttributeSet
import android.view.View
import com.belrozo.whiteboard.R

class StateDescriptionHelper(val view: View) {

    var descriptionStrategy: ViewLabelProvider = AccessibilityStateText

    constructor(view: View, attrs: AttributeSet?, defStyleAttr: Int) : this(view) {
        val typedArray = view.context.obtainStyledAttributes(
            attrs,
            R.styleable.ZMPrismStateDescriptionHelper,
            defStyleAttr,
            0
        )
        // Values other than 0 or 1 keep the default AccessibilityStateText.
        when (typedArray.getInt(R.styleable.ZMPrismStateDescriptionHelper_prismStateDescriptionType, 0)) {
            0 -> descriptionStrategy = AccessibilityStateText
            1 -> descriptionStrategy = AccessibilityStateText2
        }
        // Recycled only after the value is read, since the typed array cannot be used afterwards.
        typedArray.recycle()
    }
}
