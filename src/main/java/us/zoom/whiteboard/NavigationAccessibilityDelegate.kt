/*
 * Reports each navigation bar item to accessibility services as a cell in a one-row collection, so
 * its position and checked state are announced.
 */
package us.zoom.whiteboard

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import us.zoom.prism.navigationbar.ZMPrismNavigationBar

class NavigationAccessibilityDelegate(
    private val navigationBar: ZMPrismNavigationBar,
    private val item: NavigationItemView,
) : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(
        host: View,
        info: AccessibilityNodeInfo,
    ) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        // The cell is row 0 with span 1, and its column is the item's index among the container's
        // children, so the second item gives 1; it has column span 1, is not a heading, and is
        // selected when checked.
        AccessibilityNodeInfoCompat
            .wrap(info)
            .setCollectionItemInfo(
                AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(
                    0,
                    1,
                    navigationBar.realContainer.indexOfChild(item),
                    1,
                    false,
                    item.checked,
                )
            )
    }
}
