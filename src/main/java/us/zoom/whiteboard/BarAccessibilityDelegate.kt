package us.zoom.whiteboard

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import us.zoom.prism.navigationbar.ZMPrismNavigationBar

/**
 * Set on the navigation bar's item container: a one-row collection with one column per item and
 * single selection (NavigationAccessibilityDelegate places each item in it).
 */
class BarAccessibilityDelegate(private val navigationBar: ZMPrismNavigationBar) : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        AccessibilityNodeInfoCompat.wrap(info).setCollectionInfo(
            AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(
                1,
                navigationBar.realContainer.childCount,
                false,
                AccessibilityNodeInfoCompat.CollectionInfoCompat.SELECTION_MODE_SINGLE
            )
        )
    }
}
