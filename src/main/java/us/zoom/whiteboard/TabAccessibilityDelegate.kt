package us.zoom.whiteboard

import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.belrozo.whiteboard.R

/**
 * Helper class for [ChipTabItem], set proper accessibility role, role description and
 * content description for badge.
 */
class TabAccessibilityDelegate(val tabView: ChipTabItem) : View.AccessibilityDelegate() {
  /**
   * Override this function and set badge's content description on tab button.
   * Also set proper a11y role description "tab" on tab object.
   */
  override fun onInitializeAccessibilityNodeInfo(
    host: View,
    info: AccessibilityNodeInfo
  ) {
    super.onInitializeAccessibilityNodeInfo(host, info)

    val compatInfo = AccessibilityNodeInfoCompat.wrap(info)
    val drawable = tabView.badgeDrawable

    // With no count there is no badge text. Unselected badges give the numberless text. Otherwise
    // the count is spoken up to maxCount, e.g. maxCount 99 with count 120 gives the over-number
    // text with 99.
    val contentDescription: String? = if (drawable.count <= 0) {
      null
    } else if (!drawable.selected) {
      drawable.context.getString(R.string.zm_prism_acc_badge_numberless_description)
    } else {
      val maxCount: Int = drawable.maxCount
      if (drawable.count <= maxCount) {
        drawable.context.resources.getQuantityString(R.plurals.zm_prism_acc_badge_number_description, drawable.count, drawable.count)
      } else {
        drawable.context.getString(R.string.zm_prism_acc_badge_over_number_description, maxCount)
      }
    }

    // Announced as "<tab label>, <badge description>".
    if (contentDescription != null && !contentDescription.isEmpty()) {
      compatInfo.text = tabView.button.text.toString() + ", " + contentDescription
    } else {
      compatInfo.text = tabView.button.text
    }

    compatInfo.roleDescription = tabView.getContext().getString(R.string.zm_prism_acc_role_tab)

    val parent: ViewParent? = tabView.getParent()
    // Outside a ViewGroup there is no position to report, so no collection item info is set.
    if (parent !is ViewGroup) {
      return
    }

    // Update collection item info to make sure "x of y" is correct.
    compatInfo.setCollectionItemInfo(
      AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(
        /* rowIndex= */ 0,
        /* rowSpan= */ 1,
        /* columnIndex= */ parent.indexOfChild(tabView),
        /* columnSpan= */ 1,
        /* heading= */ false,
        /* selected= */ tabView.button.isChecked
      )
    )
  }
}
