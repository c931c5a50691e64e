package us.zoom.android.navigation

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import com.belrozo.whiteboard.R
import us.zoom.whiteboard.IconLabelView
import us.zoom.whiteboard.NavigationItemSortData
import us.zoom.whiteboard.ScaledDragShadowBuilder

/**
 * A custom LinearLayout that supports drag-and-drop reordering of items and
 * equal width distribution.
 *
 * ## Core Features:
 *
 * ### Equal Weight Layout
 * - Distributes visible child items equally across the available width
 * - Each child receives `width / childCount` pixels of horizontal space
 * - Children are vertically centered within their allocated space
 *
 * ### Drag-and-Drop Reordering
 * - Long-press on an IconLabelView to initiate drag operation
 * - Visual feedback via ScaledDragShadowBuilder
 * - An invisible placeholder is kept at the drop target position
 * - Dragging is refused when the layout has two or fewer children
 * - Dropping is refused when the layout already holds five or more visible items
 *
 * ### Placeholder System
 * - An invisible IconLabelView reserves the drop slot during drag
 * - Contains the same [NavigationItemSortData] as the dragged item
 * - Only ONE placeholder exists at a time
 * - The final IconLabelView is created from the dragged item's data on drop
 *
 * ### Layout Behavior
 * - `onLayout()` distributes children equally by width
 * - No manual position tracking - layout is calculated on-the-fly
 *
 * ## Drag Flow:
 * 1. **Start**: Long-press on a view → start drag with ScaledDragShadowBuilder
 * 2. **Move**: Update placeholder position to show drop target
 * 3. **Drop**: Replace the placeholder with a new item view
 * 4. **End**: Clear the drag state
 *
 * @param context The context to use
 * @param attrs The attribute set from XML
 */
class DragLinearLayout(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    companion object {
        private const val TAG = "DragLinearLayout"
    }

    /** Placeholder view showing where dragged item will be dropped */
    private var placeholder: IconLabelView? = null

    /** The NavigationItemSortData of the item currently being dragged */
    private var draggedItem: NavigationItemSortData? = null

    /** Set when the item limit is reached; blocks placeholder updates and the drop */
    private var limitReached: Boolean = false
    
    /** Flag to prevent position updates after drop */
    private var dropped: Boolean = false

    /** Callback invoked when an item is dropped at a new position */
    var onItemDropped: ((item: NavigationItemSortData, newIndex: Int) -> Unit)? = null
    
    /** Callback invoked during drag to track the dragged item's current position */
    var onItemPosition: ((index: Int) -> Unit)? = null

    /** Whether drag-and-drop reordering is enabled */
    private val reorderEnabled: Boolean = true

    init {
        // Set to horizontal orientation for equal width distribution
        orientation = HORIZONTAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Install drag listener if reordering is enabled
        if (reorderEnabled) {
            installDragListener()
        } else {
            setOnDragListener(null)
        }
    }

    /**
     * Installs the drag listener for handling reordering
     */
    private fun installDragListener() {
        // Every drag event goes to handleDragEvent, and its return value tells the framework
        // whether this view accepts the event.
        setOnDragListener { _, event -> handleDragEvent(event) }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val totalWidth = right - left
        val totalHeight = bottom - top
        
        // Filter out GONE children for layout
        val visibleChildren = (0 until childCount)
            .map { getChildAt(it) }
            .filter { it.visibility != GONE }

        val count = visibleChildren.size
        // With no visible children there is nothing to place, and returning here also avoids
        // dividing by zero below.
        if (count == 0) return

        // Calculate each child's allocated space
        val childWidth = totalWidth / count

        // Layout visible children with equal weight
        var currentLeft = 0
        // Integer division leaves the remainder unused at the right edge: 1000 px over 3 children
        // gives 333 px each, so the last one ends at 999.
        for (child in visibleChildren) {
            val childHeight = child.measuredHeight
            // This centers the child vertically. A child taller than this layout gets a negative
            // top and overhangs both edges equally.
            val top = (totalHeight - childHeight) / 2
            
            child.layout(
                currentLeft,
                top,
                currentLeft + childWidth,
                top + childHeight
            )
            currentLeft += childWidth
        }
    }

    /**
     * Each visible child is measured at an equal EXACTLY width share and picks its own height, so
     * onLayout can center children by measuredHeight.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        
        // Filter out GONE children for measurement
        val visibleChildren = (0 until childCount)
            .map { getChildAt(it) }
            .filter { it.visibility != GONE }

        val count = visibleChildren.size
        // Without visible children this view reports 0 by 0, whatever the specs ask.
        if (count == 0) {
            setMeasuredDimension(0, 0)
            return
        }
        
        // Measure each child with equal width share
        val childWidth = if (widthMode == android.view.View.MeasureSpec.UNSPECIFIED) {
            // With an UNSPECIFIED width each child is measured at the full given size, so the
            // reported width becomes widthSize * count.
            widthSize
        } else {
            widthSize / count
        }
        
        val childWidthSpec = android.view.View.MeasureSpec.makeMeasureSpec(
            childWidth,
            android.view.View.MeasureSpec.EXACTLY
        )
        // Children choose their own height. The tallest one decides this view's height unless the
        // parent fixes it.
        val childHeightSpec = android.view.View.MeasureSpec.makeMeasureSpec(
            0,
            android.view.View.MeasureSpec.UNSPECIFIED
        )

        var maxHeight = 0
        for (child in visibleChildren) {
            child.measure(childWidthSpec, childHeightSpec)
            maxHeight = maxOf(maxHeight, child.measuredHeight)
        }
        
        // Determine final height
        val finalHeight = when (heightMode) {
            android.view.View.MeasureSpec.EXACTLY -> heightSize
            // AT_MOST caps the tallest child at the offered height: children 120 px tall in an
            // AT_MOST 100 spec give 100.
            android.view.View.MeasureSpec.AT_MOST -> minOf(maxHeight, heightSize)
            else -> maxHeight
        }
        
        val measuredWidth = when (widthMode) {
            android.view.View.MeasureSpec.EXACTLY -> widthSize
            // The sum of the shares can fall short of widthSize after integer division, for
            // example 100 over 3 gives 99.
            android.view.View.MeasureSpec.AT_MOST -> childWidth * count
            else -> childWidth * count
        }
        
        setMeasuredDimension(measuredWidth, finalHeight)
    }

    /**
     * Get the current order of navigation items.
     * Excludes invisible placeholders and returns only real items.
     */
    fun getData(): List<NavigationItemSortData> {
        // Only VISIBLE children count, so the INVISIBLE placeholder and GONE children are left
        // out. Children whose tag is not NavigationItemSortData are dropped too.
        return (0 until childCount)
            .map { getChildAt(it) }
            .filter { it.visibility == View.VISIBLE }
            .mapNotNull { child ->
                // Only return items, not placeholders
                child.tag as? NavigationItemSortData
            }
    }

    /**
     * Reset all child positions to their default layout positions
     */
    private fun resetChildPositions() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // This runs on every child, placeholder included, easing horizontal translation back
            // to zero over 200 ms.
            child.animate()
                .withLayer()
                .setInterpolator(LinearInterpolator())
                .translationX(0f)
                .setDuration(200)
                .start()
        }
    }

    /**
     * Handle all drag events
     */
    private fun handleDragEvent(event: DragEvent): Boolean {
        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                Log.i(TAG, "ACTION_DRAG_STARTED, event.localState: ${event.localState}")
                // Both flags belong to one drag session and are cleared here because an earlier
                // session may have left them set. draggedItem comes from the local state that
                // startItemDrag passes, and is null for drags started elsewhere.
                limitReached = false  // Reset flag for new drag session
                dropped = false  // Reset dropped flag for new drag session
                // Take the dragged item from the drag's local state
                draggedItem = event.localState as? NavigationItemSortData
                
                // Reset all child positions
                resetChildPositions()
                
                // Returning true on STARTED is what makes this layout receive the later events of
                // this drag.
                return true
            }

            DragEvent.ACTION_DRAG_ENTERED -> {
                Log.i(TAG, "entered, ")

                // Limit is 5 items total, check if we're at the limit
                val realChildCount = (0 until childCount)
                    .map { getChildAt(it) }
                    .filter { it != placeholder && it.visibility == View.VISIBLE }
                    .size

                Log.i(TAG, "entered, childCount: ${childCount}, realChild: $realChildCount")

                // The placeholder is left out of the count, so the limit of 5 applies to real
                // items only. limitReached stays set until the next DRAG_STARTED or DRAG_ENDED, so
                // leaving and entering again never lifts the block.
                if (realChildCount >= 5) {
                    Toast.makeText(
                        context,
                        context.getString(R.string.navigation_bar_more_cannot_place_901219),
                        Toast.LENGTH_SHORT
                    ).show()
                    limitReached = true
                }
                
                return true
            }

            // LOCATION coordinates are in this view's own space, which both the bounds check and
            // the center comparisons rely on.
            DragEvent.ACTION_DRAG_LOCATION -> {
                // If limit reached or already dropped, don't update placeholder or positions
                if (limitReached || dropped) {
                    return true
                }

                // Check if drag is outside layout bounds
                val outOfBounds = event.x < 0 || event.x > width || 
                                  event.y < 0 || event.y > height
                
                // Past the edges the placeholder is discarded, so the remaining items close the
                // gap.
                if (outOfBounds) {
                    // Remove placeholder when dragging outside
                    placeholder?.let {
                        removeView(it)
                        placeholder = null
                    }
                    resetChildPositions()
                    return true
                }

                // Calculate position based on X coordinate
                // Get all real children (exclude placeholder)
                val realChildren = (0 until childCount)
                    .map { getChildAt(it) }
                    .filter { it != placeholder && it.visibility == View.VISIBLE }
                
                // Calculate drop index based on touch position
                var targetIndex = 0
                // The midpoints of the real children split the row into slots. With centers at
                // 100, 300 and 500, x = 250 falls between the first two and gives 1, and x at or
                // before 100 gives 0.
                if (realChildren.isNotEmpty()) {
                    if (event.x <= realChildren.first().let { it.left + ((it.right - it.left) / 2) }) {
                        targetIndex = 0
                    } else if (event.x > realChildren.last().let { it.left + ((it.right - it.left) / 2) }) {
                        // after the last one
                        targetIndex = realChildren.size
                    } else {
                        // drop between children
                        targetIndex = -1

                        // This walks consecutive pairs, and index is the slot between prev and
                        // next.
                        for (index in 1 until realChildren.size) {
                            val prev = realChildren[index - 1]
                            val next = realChildren[index]

                            val prevCenter = prev.left + ((prev.right - prev.left) / 2)
                            val nextCenter = next.left + ((next.right - next.left) / 2)

                            // Check if between prev and next
                            if (event.x > prevCenter && event.x <= nextCenter) {
                                val positionInLayout = index

                                targetIndex = positionInLayout
                                break
                            }
                        }

                        // If no pair matched, the item goes after the last real child.
                        if (targetIndex == -1) {
                            targetIndex = realChildren.size
                        }
                    }
                } else {
                    // No visible real children, use index 0
                    targetIndex = 0
                }

                // Only update if placeholder position has changed
                val currentIndex = placeholder?.let { indexOfChild(it) } ?: -1
                // currentIndex counts the placeholder among all children, while targetIndex is
                // computed over real children only.
                if (currentIndex != targetIndex) {
                    // Remove old placeholder
                    placeholder?.let {
                        removeView(it)
                        placeholder = null
                    }

                    // Create new placeholder with the dragged item
                    draggedItem?.let { item ->
                        val newPlaceholder = IconLabelView(context).apply {
                            // WRAP_CONTENT is only a default, because onLayout gives the
                            // placeholder the same equal share as any item. Being INVISIBLE rather
                            // than GONE, it still takes a slot.
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            // Store the item data in the placeholder
                            tag = item
                            // Keep it invisible; it only reserves the drop slot
                            visibility = android.view.View.INVISIBLE
                            // Let content draw outside the padding
                            setClipToPadding(false)
                        }
                        placeholder = newPlaceholder

                        // Add placeholder at target position
                        val insertIndex = if (targetIndex >= childCount) childCount else targetIndex
                        // A target past childCount is clamped so the placeholder is appended
                        // at the end.
                        addView(newPlaceholder, insertIndex)
                    }

                    // Report the dragged item's target position
                    onItemPosition?.invoke(targetIndex)
                }

                return true
            }

            DragEvent.ACTION_DRAG_EXITED -> {
                Log.i(TAG, "ACTION_DRAG_EXITED - Remove placeholder")

                // Remove placeholder when exiting this layout
                placeholder?.let {
                    // Exiting always discards the placeholder, and the next LOCATION event after
                    // re-entering rebuilds it.
                    removeView(it)
                    placeholder = null
                }
                resetChildPositions()

                return true
            }

            DragEvent.ACTION_DROP -> {
                // Returning false reports the drop as not accepted, and dropped stays false.
                if (limitReached) {
                    return false
                }
                
                // Set dropped flag to prevent further position updates
                dropped = true

                // Check if drop is inside layout bounds
                val insideBounds = event.x >= 0 && event.x <= width && 
                                   event.y >= 0 && event.y <= height
                
                // Outside the bounds, or with no dragged item, the drop is consumed and nothing is
                // added. dropped is already set, so later LOCATION events change nothing.
                if (!insideBounds || draggedItem == null) {
                    return true
                }
                
                // Get the final drop position from placeholder
                val dropIndex = placeholder?.let { indexOfChild(it) } ?: childCount

                // Only create new item if we have a valid position
                if (dropIndex != -1) {
                    // Remove placeholder
                    placeholder?.let {
                        // dropIndex was read before this removal, and removing the placeholder
                        // frees that index for the new view. With no placeholder, dropIndex is
                        // childCount and the item is appended.
                        removeView(it)
                        placeholder = null
                    }

                    // Create the final IconLabelView and insert it at the drop index
                    draggedItem?.let { item ->
                        val iconLabelView = IconLabelView(context).apply {
                            // Set the text from resource
                            setText(context.getString(item.position))

                            // Set the icon from resource ID
                            AppCompatResources.getDrawable(
                                context,
                                item.sortOrder
                            )?.let {
                                setIcon(it)
                            }

                            setShakeEnabled(true)
                            // Store the item data
                            tag = item
                            // The tag carries the item so that getData and startItemDrag can read
                            // it back.
                            setClipToPadding(false)
                        }

                        // Set long-click listener for drag
                        setupItemViewDraggable(iconLabelView)

                        // Add to layout at drop index
                        addView(iconLabelView, dropIndex)

                        // Reinstall drag listener if reordering is still enabled
                        if (reorderEnabled) {
                            installDragListener()
                        } else {
                            // Otherwise clear the drag listener
                            setOnDragListener(null)
                        }

                        // Reset all child positions to clean state
                        resetChildPositions()

                        // Notify listener about the change
                        onItemDropped?.invoke(item, dropIndex)
                    }
                }

                return true
            }

            DragEvent.ACTION_DRAG_ENDED -> {
                // Clear drag state
                draggedItem = null

                placeholder = null
                
                // Ending the session unblocks the next drag. dropped is reset only on the next
                // DRAG_STARTED.
                limitReached = false

                val realChildren = (0 until childCount)
                    .map { getChildAt(it) }
                    .filter { it != placeholder && it.visibility == View.VISIBLE }

                Log.i(TAG, "childCount: $childCount, realChild: ${realChildren.size}")
                
                return true
            }
        }

        // Any other action is reported as not handled.
        return false
    }

    /**
     * Setup a view to be draggable
     */
    private fun setupItemViewDraggable(view: View) {
        view.setOnLongClickListener { v ->
            startItemDrag(v)
        }
    }

    /**
     * Start dragging an item
     */
    private fun startItemDrag(view: View): Boolean {
        // Only a view inside a DragLinearLayout whose tag holds item data can start a drag.
        val parent = view.parent as? DragLinearLayout ?: return false
        val itemData = view.tag as? NavigationItemSortData ?: return false

        // We're dragging from current layout, so count current items
        val totalItems = parent.childCount
        
        // If we already have only 2 items left, we can't drag more
        if (totalItems <= 2) {
            // The count covers all children, GONE ones included. With 2 or fewer the drag is
            // refused and the long click is reported unhandled.
            Toast.makeText(
                context,
                context.getString(R.string.navigation_bar_more_cannot_drag_901219),
                Toast.LENGTH_SHORT
            ).show()
            return false
        }

        val shadowBuilder = ScaledDragShadowBuilder(view)
        // itemData becomes the drag's local state, which ACTION_DRAG_STARTED reads into
        // draggedItem. The shadow is built from the view before the view is removed below.
        view.startDragAndDrop(null, shadowBuilder, itemData, 0)

        // Remove the item view from the layout
        removeView(view)

        // Returning true consumes the long click.
        return true
    }
}
