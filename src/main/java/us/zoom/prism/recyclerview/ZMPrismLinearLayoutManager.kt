/*
 * Changes what a linear list reports to accessibility services while gridState is set: one column,
 * one row per TitledItem in the referenced adapter, no selection and a flat layout. With gridState
 * null, each of the four overrides defers to LinearLayoutManager, so the list reports its normal
 * collection shape.
 */
package us.zoom.prism.recyclerview

import android.content.Context
import android.util.AttributeSet

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import us.zoom.whiteboard.TitledItem
import us.zoom.whiteboard.WhiteboardMenuPopup

public open class ZMPrismLinearLayoutManager : LinearLayoutManager {
    /**
     * Read on every accessibility query, so assigning or clearing it takes effect the next time
     * collection info is built.
     */
    public var gridState: WhiteboardMenuPopup.AdapterRef? = null

    public constructor(context: Context) : super(context)

    public constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int,
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    final override fun getColumnCountForAccessibility(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
    ): Int {
        return if (gridState != null) {
            1
        } else {
            super.getColumnCountForAccessibility(recycler, state)
        }
    }

    final override fun getRowCountForAccessibility(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
    ): Int {
        // A local copy lets Kotlin smart-cast the mutable property to non-null for the line below.
        val gridState = gridState
        return if (gridState != null) {
            // Only TitledItem entries count as rows; for items [TitledItem, other, TitledItem]
            // this reports 2.
            gridState.adapter.items.count { it is TitledItem }
        } else {
            super.getRowCountForAccessibility(recycler, state)
        }
    }

    final override fun getSelectionModeForAccessibility(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
    ): Int {
        return if (gridState != null) {
            AccessibilityNodeInfoCompat.CollectionInfoCompat.SELECTION_MODE_NONE
        } else {
            super.getSelectionModeForAccessibility(recycler, state)
        }
    }

    final override fun isLayoutHierarchical(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
    ): Boolean {
        return if (gridState != null) {
            false
        } else {
            super.isLayoutHierarchical(recycler, state)
        }
    }
}
