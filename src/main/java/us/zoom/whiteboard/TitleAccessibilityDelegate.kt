package us.zoom.whiteboard

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/** Set on a top bar's title: screen readers announce the title as the heading of the page. */
class TitleAccessibilityDelegate(topBar: View) : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        AccessibilityNodeInfoCompat.wrap(info).isHeading = true
    }
}
