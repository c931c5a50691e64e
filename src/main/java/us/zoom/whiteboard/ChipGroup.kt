/*
 * Shows a horizontally scrolling row of checkable chips where at most one chip is selected. Each
 * item in `_chips` sits at the same index as its view inside `chipContainer`, and `currentIndex`
 * points at the selected one, or is -1 when nothing is selected. `addChip` keeps the list, the
 * child views and `currentIndex` in step. A click goes through `onChipClicked`, which unchecks the
 * old chip, checks the new one, tells the subclass through `onChipDeselected` and
 * `onChipSelected`, then scrolls the chip to the centre. Views added from outside are passed to
 * the subclass's `insertChildView`, so `chipContainer` stays the scroll view's only direct child.
 */
package us.zoom.whiteboard

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import java.lang.ref.WeakReference

abstract class ChipGroup<T : ChipGroup.ChipItem<V>, V : PrismCheckableFrameLayout> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr, defStyleRes) {
    // a wrapper view to hold the tab items
    protected val chipContainer: ChipContainer =
        ChipContainer(context)

    // a list of all the tab items in current tab group
    val _chips: ArrayList<T> = ArrayList()

    /**
     * The same list object as `_chips`, typed read-only, so it always shows the current contents.
     */
    val chips: List<T> = _chips

    /**
     * A value of -1 means no selection, and `selectedChip` then returns null through `getOrNull`.
     */
    var currentIndex: Int = -1

    init {
        // Lets chips draw into the padding area while the row scrolls.
        clipToPadding = false
        // Calls `super` because this class's own `addView` overloads send every child to
        // `insertChildView` and would never install the container.
        super.addView(
            chipContainer,
            0,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }

    val selectedChip: T?
        get() = chips.getOrNull(currentIndex)

    val selectedIndex: Int
        get() = currentIndex

    /**
     * add a tab to new position in the tab group
     * @param chip
     * @param index
     */
    open fun addChip(chip: T, index: Int) {
        // An index of -1 appends. Any other index must be in 0..size, or `ArrayList.add` throws.
        val insertIdx =
            if (index == -1) this._chips.size else index
        // Reuses a view that is still bound and not yet collected; otherwise makes a new one and
        // binds it. The subclass's `createChipView` must return a `V` for the cast to hold.
        val chipView = chip.viewRef?.get() ?: createChipView().also {
            @Suppress("UNCHECKED_CAST")
            chip.bindView(it as V)
        }

        this._chips.add(insertIdx, chip)

        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Uses the same index as the list, so `getChildAt(index)` in `scrollChipIntoView` finds
        // this chip.
        this.chipContainer.addView(chipView, insertIdx, layoutParams)
        // The listener captures the item, not its index, which is looked up again at click time,
        // so later inserts don't leave it stale.
        chipView.setOnClickListener { onChipClicked(this, chip, it) }

        // Moves the selection right when a chip is inserted at or before it. With `currentIndex`
        // 2, inserting at 1 or 2 gives 3, while inserting at 3 leaves 2. Appends and an empty
        // selection (-1) never shift.
        if (index == -1) {
            return
        } else if (index > this.currentIndex) {
            return
        }
        this.currentIndex++
    }

    /**
     * Hands the child to [insertChildView]
     * @param child
     */
    final override fun addView(child: View) {
        insertChildView(child, -1)
    }

    /**
     * Hands the child to [insertChildView]
     * @param child
     * @param index
     */
    final override fun addView(child: View, index: Int) {
        insertChildView(child, index)
    }

    /**
     * Hands the child to [insertChildView]
     * @param child
     * @param width
     * @param height
     */
    final override fun addView(child: View, width: Int, height: Int) {
        // The width and height are dropped; only the child is passed on.
        insertChildView(
            child,
            -1
        )
    }

    /**
     * The layout params are dropped; `insertChildView` gets only the child and -1.
     */
    final override fun addView(child: View, params: ViewGroup.LayoutParams) {
        insertChildView(
            child,
            -1
        )
    }

    final override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        insertChildView(child, index)
    }

    /**
     * clear all the old data, set new list data to container
     *
     * @param chipList
     */
    open fun setChips(chipList: List<T>) {
        this._chips.clear()
        this.chipContainer.removeAllViews()
        // An append never moves `currentIndex`, so it stays -1 after the loop and no chip is
        // selected.
        this.currentIndex = -1
        for (chip in chipList) {
            addChip(chip, -1)
        }
    }

    abstract fun insertChildView(view: View, index: Int)

    abstract fun createChipView(): ChipTabItem

    abstract fun onChipSelected(chip: T)

    abstract fun onChipDeselected(chip: T)

    fun scrollToChipAt(index: Int) {
        if (index < 0 || index >= this._chips.size) {
            return
        }
        // Posted so the scroll runs after layout, when the chip's `x` and `width` are measured.
        post { scrollChipIntoView(this, index, true) }
    }

    /**
     * Keeps only a weak link to its view, so an item doesn't hold the view alive. If the view has
     * been collected, `addChip` creates and binds a fresh one.
     */
    open class ChipItem<V : PrismCheckableFrameLayout> {
        var viewRef: WeakReference<V>? = null
        var tag: Any? = null
        var chipId: Int = 0

        open fun bindView(view: V) {
            this.viewRef = WeakReference(view)
        }
    }

    /**
     * wrap all the chip with a parent view:(can be decided by subclass view)
     */
    inner class ChipContainer(context: Context) : LinearLayout(context) {
        // Only the chip count is reported, on the container itself
        override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(info)
            // Reports one row whose column count is the number of chips, not hierarchical, with
            // single selection.
            AccessibilityNodeInfoCompat.wrap(info).setCollectionInfo(
                AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(
                    1,
                    this@ChipGroup.chips.size,
                    false,
                    AccessibilityNodeInfo.CollectionInfo.SELECTION_MODE_SINGLE
                )
            )
        }

        /**
         * chips share the width of the container equally
         */
        override fun generateDefaultLayoutParams(): LayoutParams {
            // Applies only to views added without layout params, because `addChip` always passes
            // explicit `WRAP_CONTENT` params.
            return LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                weight = 1f
            }
        }

        init {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER
            isFocusable = true
        }
    }

    companion object {
        private fun <T: ChipItem<V>, V: PrismCheckableFrameLayout> onChipClicked(
            group: ChipGroup<T, V>,
            item: T,
            v: View
        ) {
            // `indexOf` returns the first equal item, so with duplicates the earliest one is
            // selected.
            val index = group._chips.indexOf(item)
            if (index < 0 || index >= group._chips.size) {
                return
            }

            // Clicking the chip that is already selected skips the deselect step, but it is still
            // re-checked and `onChipSelected` fires again.
            if (group.currentIndex != index) {
                val lastItem = group._chips.getOrNull(group.currentIndex)
                if (lastItem != null) {
                    lastItem.viewRef?.get()?.isChecked = false
                    group.onChipDeselected(lastItem)
                }
            }
            group.currentIndex = index
            val currentItem = group._chips[index]
            currentItem.viewRef?.get()?.isChecked = true
            group.onChipSelected(currentItem)
            group.scrollToChipAt(index)
        }

        private fun<T: ChipItem<V>, V: PrismCheckableFrameLayout> scrollChipIntoView(
            group: ChipGroup<T, V>,
            index: Int,
            smoothScroll: Boolean
        ) {
            if (index < 0 || index >= group._chips.size) {
                return
            }
            val chip: View = group.chipContainer.getChildAt(index) ?: return
            // Centres the chip in the viewport. For example, `x`=300, `paddingStart`=16, chip
            // width 100 and group width 400 give an offset of -150 and a scroll target of 166.
            val start = chip.x + group.paddingStart
            val offset = (chip.width - group.width) / 2f
            if (smoothScroll) {
                group.smoothScrollTo((start + offset).toInt(), 0)
            } else {
                group.scrollTo((start + offset).toInt(), 0)
            }
        }
    }
}
