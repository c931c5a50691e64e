package us.zoom.whiteboard

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * Provides [AccessibilityNodeInfo] collection info (item count, shape)
 * so TalkBack can announce the size and layout of a collection.
 */
class CollectionAccessibilityDelegate(
    private val itemSource: AccessibleArrayAdapter,
    private val collectionInfoProvider: ZMPrismDialogController.Builder
) : View.AccessibilityDelegate() {
    /**
     * Populates [info] with a collection of the adapter's item count as rows,
     * a single column, not hierarchical and without selection mode.
     */
    override fun onInitializeAccessibilityNodeInfo(
        host: View,
        info: AccessibilityNodeInfo
    ) {
        // Calls super first so the default node info is filled in before the collection info is
        // added.
        super.onInitializeAccessibilityNodeInfo(host, info)
        val infoCompat = AccessibilityNodeInfoCompat.wrap(info)
        val itemCount = itemSource.count
        // Arguments are rows, columns, hierarchical and selection mode (0 means none). For
        // example, an adapter with 5 items is announced as 5 rows by 1 column.
        infoCompat.setCollectionInfo(
            AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(
                itemCount,
                1,
                false,
                0
            )
        )
    }
}
