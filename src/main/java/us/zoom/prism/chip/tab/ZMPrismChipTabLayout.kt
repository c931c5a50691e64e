/*
 * A chip group of tab items in which every chip view is a ChipTabItem that carries a badge. Chips
 * added in code and chips declared as child views are both bound to freshly created ChipTabItem
 * views. The layout's badgeStyle is pushed to each bound view as its parent badge style, both when
 * a chip is added and whenever badgeStyle changes.
 */
package us.zoom.prism.chip.tab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.belrozo.whiteboard.R
import us.zoom.whiteboard.ChipGroup
import us.zoom.whiteboard.ChipTabItem
import us.zoom.whiteboard.ChipView
import us.zoom.whiteboard.ListMarkerType

open class ZMPrismChipTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ZMPrismChipTabLayoutStyle,
    defStyleRes: Int = 0
) : ChipGroup<ZMPrismChipTabLayout.Chip, ChipTabItem>(context, attrs, defStyleAttr, defStyleRes) {

    class Chip @JvmOverloads constructor(
        val badgeStyle: ListMarkerType = ListMarkerType.FOLLOW_PARENT,
        val maxBadgeCount: Int = 99
    ) : ChipGroup.ChipItem<ChipTabItem>() {
        /**
         * Text is kept on the chip itself so bindView can apply it to whichever view is bound
         * later.
         */
        var text: CharSequence? = null
            set(value) {
                field = value
                // Keep an already bound view in sync with the new text
                viewRef?.get()?.setText(value)
            }

        /**
         * Each bind resets the badge to a count of zero with no custom description, so badge state
         * does not carry over from an earlier binding.
         */
        override fun bindView(view: ChipTabItem) {
            super.bindView(view)
            view.setText(text)
            view.badgeStyle = badgeStyle
            view.setBadgeCount(0)
            view.setMaxBadgeCount(maxBadgeCount)
            view.setCustomBadgeDesc(null)
        }
    }

    fun createBadgeView(): ChipTabItem {
        return ChipTabItem(context)
    }

    final override fun createChipView(): ChipTabItem {
        return createBadgeView()
    }

    final override fun addChip(item: Chip, index: Int) {
        super.addChip(item, -1)
        item.viewRef?.get()?.parentBadgeStyle = badgeStyle
    }

    final override fun onChipSelected(item: Chip) {
    }

    final override fun onChipDeselected(item: Chip) {
    }

    /**
     * Declared child views are not kept: their id, tag and text are copied into a new Chip, which
     * is bound to a newly created ChipTabItem.
     */
    final override fun insertChildView(child: View, index: Int) {
        if (child !is ChipView) {
            throw IllegalArgumentException("Only ZMPrismChipTabNode can be added to ZMPrismChipTabLayout.")
        }

        val newChip = Chip()
        newChip.chipId = child.chipId
        newChip.tag = child.tag
        newChip.text = child.text
        newChip.bindView(createBadgeView())
        super.addChip(newChip, index)
        newChip.viewRef?.get()?.parentBadgeStyle = badgeStyle
    }

    var onChipTabSelectListener: OnChipTabSelectListener?
        get() = null
        set(value) {}

    var badgeStyle: ListMarkerType = ListMarkerType.NONE
        set(value) {
            // Setting the same style again returns early and skips the walk over all chips.
            if (field == value) return
            field = value
            _chips.forEach {
                it.viewRef?.get()?.parentBadgeStyle = value
            }
        }


    interface OnChipTabSelectListener
}
