/*
 * A text view that takes no space and draws nothing but stays laid out as a tiny node at its
 * parent's center, reporting roleDescription as its accessibility role description.
 */
package us.zoom.whiteboard

import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import us.zoom.prism.text.ZMPrismTextView

internal class RoleDescriptionTextView : ZMPrismTextView {

    var roleDescription: String = ""

    constructor(context: Context) : super(context)

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Always 0 by 0 whatever the specs, so it takes no room from siblings.
        setMeasuredDimension(0, 0)
    }

    public override fun onDraw(canvas: Canvas) = Unit

    // Collapses to a single pixel at the parent's center once the parent has a size.
    override fun layout(l: Int, t: Int, r: Int, b: Int) {
        val parentView = parent as? View
        val parentWidth = parentView?.width ?: 0
        val parentHeight = parentView?.height ?: 0
        // With no View parent or an unsized one, layout is skipped and the view keeps its previous
        // position.
        if (parentWidth == 0 || parentHeight == 0) return

        // Truncates: a 300 by 201 parent gives a center of 150, 100 and bounds from 150, 100 to
        // 151, 101.
        val centerX = (parentWidth.toDouble() * 0.5).toInt()
        val centerY = (parentHeight.toDouble() * 0.5).toInt()
        super.layout(centerX, centerY, centerX + 1, centerY + 1)
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        AccessibilityNodeInfoCompat.wrap(info).roleDescription = roleDescription
    }
}
