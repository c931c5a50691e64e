/*
 * Shows a list of menu items in a PopupWindow dropped down from an anchor view, with a rounded
 * RecyclerView as content. setItems loads the items into the adapter and records divider
 * positions. showAt measures the list to fix the popup height, capped at maxHeight, then shows it.
 * It also registers a configuration listener that dismisses the popup on any configuration change;
 * dismissal unregisters it. Calling setItems before showAt lets the measured height match the
 * items.
 */
package us.zoom.whiteboard

import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.belrozo.whiteboard.R
import us.zoom.prism.recyclerview.ZMPrismLinearLayoutManager
import us.zoom.prism.recyclerview.ZMPrismRecyclerView

class WhiteboardMenuPopup(private val context: Context) {
    /**
     * Wraps the adapter so init can store it in the layout manager's gridState.
     */
    class AdapterRef(val adapter: MenuAdapter)
    private val recyclerView = ZMPrismRecyclerView(context)
    internal val adapter = MenuAdapter(context, this)
    internal val popupWindow: PopupWindow
    /**
     * Cap for the measured list height, 80% of the display height (2400 px gives 1920).
     */
    internal var maxHeight = 0
    /**
     * Stays WRAP_CONTENT in the shown code, which enables the measuring step in showAt.
     */
    private var width = 0
    internal var gravity = 0
    /**
     * Dismisses on any configuration change, such as a rotation; the dismiss listener then
     * unregisters this callback.
     */
    private val configListener = object : ComponentCallbacks {
        override fun onConfigurationChanged(newConfig: Configuration) {
            popupWindow.dismiss()
        }
        @Deprecated("Deprecated in Java")
        override fun onLowMemory() {}
    }

    init {
        val layoutManager = ZMPrismLinearLayoutManager(context)
        popupWindow = PopupWindow()
        recyclerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        recyclerView.isVerticalScrollBarEnabled = true
        val padding = recyclerView.getContext().resources.getDimensionPixelSize(R.dimen.zm_prism_menu_vertical_padding)
        recyclerView.setPadding(0, padding, 0, padding)
        maxHeight = (context.resources.displayMetrics.heightPixels * 0.8).toInt()
        gravity = Gravity.START or Gravity.BOTTOM
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        val ref = AdapterRef(adapter)
        val drawable = PrismRoundedDrawable()
        drawable.setFillColor(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.fill_fill_default)))
        val radius = context.resources.getDimension(R.dimen.dimension_control_radius_md)
        drawable.cornerSizes.setCornerRadii(radius, radius, radius,radius)
        recyclerView.background = drawable
        layoutManager.gridState = ref
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(adapter.DividerDecoration())
        recyclerView.layoutManager = layoutManager
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.itemAnimator = null
        recyclerView.clipToOutline = true
        popupWindow.contentView = recyclerView
        // Taps outside close the popup, and focus lets it receive key events such as back.
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        // showAt measures the list at exactly this width.
        popupWindow.width = context.resources.getDimensionPixelSize(R.dimen.zm_prism_menu_default_width)
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.elevation = context.resources.getDimension(R.dimen.zm_prism_menu_elevation)
        popupWindow.setOnDismissListener {
            unregisterConfigListener(this)
        }
    }
    /**
     * Replaces all items and rebuilds the divider index list the item decoration reads; the
     * adapter is notified whether or not the menu is visible, so a later show lists the new items.
     */
    fun setItems(itemList: ArrayList<out MenuItem>) {
        adapter.items.clear()
        adapter.hiddenPositions.clear()
        adapter.items.addAll(itemList)
        // Rebuilt from scratch so no index from an earlier list remains; items [A, divider, B,
        // divider, C] give [1, 3].
        adapter.dividerPositions.clear()
        // remember the positions of divider items for the item decoration
        adapter.items.forEachIndexed { index, item ->
            if (item is DividerItem) {
                adapter.dividerPositions.add(index)
            }
        }
        adapter.notifyDataSetChanged()
    }
    fun showAt(anchor: View) {
        // Height is measured at most maxHeight, so a short list sets the popup to its own height
        // and a longer one is capped and scrolls.
        if (width == ViewGroup.LayoutParams.WRAP_CONTENT && maxHeight > 0) {
            recyclerView.measure(
                View.MeasureSpec.makeMeasureSpec(popupWindow.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST),
            )
            popupWindow.height = recyclerView.measuredHeight
        }
        if (popupWindow.height > 0) {
            val menuHeight = popupWindow.height
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            val height = context.resources.displayMetrics.heightPixels
            val anchorHeight = anchor.height
        }
        popupWindow.showAsDropDown(anchor, 0, 0, gravity)
        // Registered on each show and removed by the dismiss listener.
        context.registerComponentCallbacks(configListener)
    }
    companion object {
        /**
         * Called from the dismiss listener so a closed popup no longer receives configuration
         * changes.
         */
        fun unregisterConfigListener(popup: WhiteboardMenuPopup) {
            popup.context.unregisterComponentCallbacks(popup.configListener)
        }
    }

    /**
     * A fun interface, so a lambda can be passed as the selection listener.
     */
    fun interface ItemSelectListener {
        fun onItemSelected(item: TitledItem)
    }
}
