/*
 * A frame layout whose accessibility node is reported as not clickable, with its click action
 * removed, whenever no click listener is attached, so assistive tools are not offered a tap that
 * does nothing. The dismiss listener is never stored, so the getter always returns null, and
 * bannerType is always 0.
 */
package us.zoom.whiteboard

import android.content.Context
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import us.zoom.prism.layout.ZMPrismFrameLayout

class BannerFrameLayout protected constructor(
    context: Context
) : ZMPrismFrameLayout(context) {

    fun getDismissListener(): DismissListener? = null

    fun setDismissListener(dismissListener: DismissListener?) {
    }

    val bannerType: Int
        get() = 0

    fun getIsCheckBoxChecked(): Boolean {
        throw NullPointerException()
    }

    interface DismissListener

    public override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)

        val wrap: AccessibilityNodeInfoCompat = AccessibilityNodeInfoCompat.wrap(info)

        // The check runs each time the node is initialized, so once a click listener is attached
        // the node keeps what super reported.
        if (!this.hasOnClickListeners()) {
            wrap.setClickable(false)
            wrap.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
        }
    }
}
