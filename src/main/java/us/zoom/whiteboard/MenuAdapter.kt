/*
 * Feeds a popup menu's RecyclerView from the items list. TitledItem entries become full menu rows,
 * HeaderItem entries become section labels and any other item gets an empty placeholder view. The
 * view type is the row's layout resource id, so onCreateViewHolder can inflate that layout, check
 * that each required child exists and wrap the children in a binding; onBindViewHolder then passes
 * the item and its position to the holder's bind. Clicking a row reports it to onItemClickListener
 * and dismisses the popup owned by menu. The owner fills dividerPositions and hiddenPositions,
 * which the divider drawing and the row numbering read, and sets keepSpaceEnabled.
 */
package us.zoom.whiteboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.belrozo.whiteboard.R

import us.zoom.prism.image.ZMPrismImageView
import us.zoom.prism.layout.ZMPrismFrameLayout
import us.zoom.prism.layout.ZMPrismLinearLayout
import us.zoom.prism.menu.ZMPrismMenuView
import us.zoom.prism.text.ZMPrismTextView

class MenuAdapter(
    val context: Context,
    private val menu: WhiteboardMenuPopup,
) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    /**
     * Receives the clicked item already cast to TitledItem, before the popup is dismissed.
     */
    internal var onItemClickListener: WhiteboardMenuPopup.ItemSelectListener? = null

    /**
     * When true, a leading icon that is absent or not shown becomes INVISIBLE instead of GONE, so
     * it still takes its width, and headers get a start padding.
     */
    internal var keepSpaceEnabled = false

    private val inflater = LayoutInflater.from(context)

    /**
     * A plain list that the adapter does not observe, so whoever changes it must also notify the
     * adapter for the rows to update.
     */
    internal val items: ArrayList<MenuItem> = ArrayList()

    /** 在其下方绘制分隔线的位置 **/
    internal val dividerPositions: HashSet<Int> = HashSet()

    /** 不计入菜单项序号的位置 **/
    internal val hiddenPositions: HashSet<Int> = HashSet()

    override fun getItemCount() = items.size

    /**
     * Using the layout id as the view type lets onCreateViewHolder inflate the layout straight
     * from it; 0 marks every other item kind.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is TitledItem -> R.layout.zm_prism_menu_item_layout
            is HeaderItem -> R.layout.zm_prism_menu_header_layout
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        // A position outside the list binds nothing instead of throwing.
        items.getOrNull(position)?.let { holder.bind(it, position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {

        return when (viewType) {
            R.layout.zm_prism_menu_item_layout -> {
                val view = inflater.inflate(R.layout.zm_prism_menu_item_layout, parent, false)
                // missingId is moved to each id just before its lookup, so the exception below
                // names the first child that was not found; if title is absent, for example, it
                // reports R.id.title.
                var missingId = R.id.leadingIcon
                val leadingIcon = ViewBindings.findChildViewById<ZMPrismImageView>(view, missingId)
                if (leadingIcon != null) {
                    missingId = R.id.leadingSlot
                    val leadingSlot = ViewBindings.findChildViewById<ZMPrismFrameLayout>(view, missingId)
                    if (leadingSlot != null) {
                        missingId = R.id.subtitle
                        val subtitle = ViewBindings.findChildViewById<ZMPrismTextView>(view, missingId)
                        if (subtitle != null) {
                            missingId = R.id.title
                            val title = ViewBindings.findChildViewById<ZMPrismTextView>(view, missingId)
                            if (title != null) {
                                missingId = R.id.trailingIcon
                                val trailingIcon = ViewBindings.findChildViewById<ZMPrismImageView>(view, missingId)
                                if (trailingIcon != null) {
                                    missingId = R.id.trailingSlot
                                    val trailingSlot =
                                        ViewBindings.findChildViewById<ZMPrismFrameLayout>(view, missingId)
                                    if (trailingSlot != null) {
                                        // The layout's root must be a ZMPrismMenuView, otherwise
                                        // the cast in the binding throws ClassCastException.
                                        return MenuItemViewHolder(
                                            MenuItemBinding(
                                                view as ZMPrismMenuView,
                                                leadingIcon,
                                                leadingSlot,
                                                subtitle,
                                                title,
                                                trailingIcon,
                                                trailingSlot
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }

            R.layout.zm_prism_menu_header_layout -> {
                val view = inflater.inflate(R.layout.zm_prism_menu_header_layout, parent, false)
                val header = ViewBindings.findChildViewById<ZMPrismTextView>(view, R.id.header)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.header)
                    )
                HeaderViewHolder(
                    MenuHeaderBinding(view as ZMPrismLinearLayout, header)
                )
            }

            else -> {
                // A bare View whose holder binds nothing, so unknown item kinds take up a row
                // without content.
                EmptyViewHolder(View(context))
            }
        }
    }

    abstract class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: MenuItem, position: Int)
    }

    private inner class MenuItemViewHolder(
        binding: MenuItemBinding,
    ) : MenuViewHolder(binding.root) {

        private val menuView: ZMPrismMenuView = binding.root
        private val leadingIconView: ZMPrismImageView = binding.leadingIcon
        private val titleView: ZMPrismTextView = binding.title
        private val subtitleView: ZMPrismTextView = binding.subtitle
        private val trailingIconView: ZMPrismImageView = binding.trailingIcon
        private val leadingSlot: ZMPrismFrameLayout = binding.leadingSlot
        private val trailingSlot: ZMPrismFrameLayout = binding.trailingSlot

        init {
            // 标记插槽当前未使用自定义布局
            leadingSlot.setTag(R.id.zm_prism_menu_slot_layout_id, 0)
            trailingSlot.setTag(R.id.zm_prism_menu_slot_layout_id, 0)
        }

        /**
         * The cast is sound because only bind installs this click handler, and bind returns before
         * that for anything that is not a TitledItem.
         */
        protected fun onItemClick(adapter: MenuAdapter, item: MenuItem, view: View) {
            adapter.onItemClickListener?.onItemSelected(item as TitledItem)
            adapter.menu.popupWindow.dismiss()
        }

        override fun bind(item: MenuItem, position: Int) {
            // Any other item leaves the recycled row exactly as it was.
            if (item !is TitledItem) return
            menuView.isEnabled = item.itemState.enabled
            titleView.text = item.title
            // Font weight, text color and trailing tint are reset on every bind, so a recycled
            // holder starts from the same styling whatever row it showed before.
            titleView.applyFontWeight(400)
            titleView.setTextColor(
                ResourcesCompat.getColorStateList(
                    context.resources,
                    R.color.zm_prism_default_text_color,
                    null
                )
            )
            trailingIconView.setImageTintList(null)
            val subtitle = item.subtitle
            // A null or empty subtitle is GONE, so the row collapses to the title alone.
            if (subtitle.isNullOrEmpty()) {
                subtitleView.visibility = View.GONE
            } else {
                subtitleView.text = subtitle
                subtitleView.visibility = View.VISIBLE
            }
            // Passing itemState.visible as useKeepVisible makes the leading icon a selection mark
            // that shows only when the item is selected.
            bindIcon(
                view = leadingIconView,
                drawableHolder = item.leftItem,
                useKeepSpace = keepSpaceEnabled,
                checked = item.itemState.selected,
                useKeepVisible = item.itemState.visible
            )
            // The trailing icon ignores selection: it is shown whenever it has a drawable and is
            // GONE otherwise.
            bindIcon(
                view = trailingIconView,
                drawableHolder = item.rightItem,
                useKeepSpace = false,
                checked = item.itemState.selected,
                useKeepVisible = false
            )
            menuView.setOnClickListener { onItemClick(this@MenuAdapter, item, view = it) }
            // Each slot's accessibility order is its index in defaultSlot.items; with LEADING_ICON
            // then TITLE, the icon gets 0 and the title 1. The index also advances for slots whose
            // layout params do not implement AccessibilityOrderProvider.
            var metadataIndex = 0
            item.itemState.defaultSlot.items.forEach { slot ->
                when (slot) {
                    ListItemSlot.TITLE -> {
                        (titleView.layoutParams as? AccessibilityOrderProvider)?.setOrder(
                            metadataIndex
                        )
                    }

                    ListItemSlot.SUBTITLE -> {
                        (subtitleView.layoutParams as? AccessibilityOrderProvider)?.setOrder(
                            metadataIndex
                        )
                    }

                    ListItemSlot.LEADING_ICON -> {
                        (leadingIconView.layoutParams as? AccessibilityOrderProvider)?.setOrder(
                            metadataIndex
                        )
                    }

                    ListItemSlot.TRAILING_ICON -> {
                        (trailingIconView.layoutParams as? AccessibilityOrderProvider)?.setOrder(
                            metadataIndex
                        )
                    }
                }
                metadataIndex++
            }
            // 序号不计算之前的隐藏项
            menuView.itemIndex = position - hiddenPositions.count { it < position }
            // Whether the row can be checked follows enabled, and whether it is checked follows
            // selected.
            menuView.checkable = item.itemState.enabled
            menuView.checked = item.itemState.selected

            // 移除插槽中残留的自定义布局
            if (leadingSlot.getTag(R.id.zm_prism_menu_slot_layout_id) != 0) {
                leadingSlot.setTag(R.id.zm_prism_menu_slot_layout_id, 0)
                leadingSlot.removeAllViews()
            }

            if (trailingSlot.getTag(R.id.zm_prism_menu_slot_layout_id) != 0) {
                trailingSlot.setTag(R.id.zm_prism_menu_slot_layout_id, 0)
                trailingSlot.removeAllViews()
            }
        }

        private fun bindIcon(
            view: ZMPrismImageView,
            drawableHolder: DrawableHolder?,
            useKeepSpace: Boolean,
            checked: Boolean,
            useKeepVisible: Boolean
        ) {
            // An explicit drawable wins; otherwise a non-zero resource id is loaded, and a value
            // of 0 means no icon.
            val iconDrawable = drawableHolder?.let {
                it.drawable ?: if (it.value != 0) {
                    ContextCompat.getDrawable(context, it.value)
                } else {
                    null
                }
            }

            // INVISIBLE keeps the icon's space in the row, while GONE removes it from the layout.
            val inactiveVisibility = if (useKeepSpace) View.INVISIBLE else View.GONE
            if (iconDrawable != null) {
                view.setImageDrawable(iconDrawable)
                view.contentDescription = null
                // With useKeepVisible, the icon shows only when checked; without it, any resolved
                // drawable is shown.
                if (useKeepVisible) {
                    view.visibility = if (checked) View.VISIBLE else inactiveVisibility
                } else {
                    view.visibility = View.VISIBLE
                }
            } else {
                view.visibility = inactiveVisibility
            }
        }
    }

    private inner class HeaderViewHolder(
        binding: MenuHeaderBinding,
    ) : MenuViewHolder(binding.root) {
        private val headerText = binding.header

        override fun bind(item: MenuItem, position: Int) {
            if (item !is HeaderItem) {
                return
            } else {
                headerText.text = item.header
                // Padding is set in both branches so a recycled header does not keep the other
                // mode's inset.
                if (keepSpaceEnabled) {
                    headerText.setPaddingRelative(
                        context.resources.getDimensionPixelSize(R.dimen.zm_prism_menu_header_keep_space_padding),
                        0,
                        0,
                        0
                    )
                } else {
                    headerText.setPaddingRelative(
                        0,
                        0,
                        0,
                        0
                    )
                }
            }
        }
    }

    private class EmptyViewHolder(itemView: View) : MenuViewHolder(itemView) {
        override fun bind(item: MenuItem, position: Int) {}

    }

    /**
     * Reserves space below every position in dividerPositions except the last item, then fills a
     * full-width line strokeWidth thick, ending verticalPadding above the bottom of that space.
     * For example, with a stroke of 1 and a padding of 8, the offset is 17, and the line runs from
     * bottom - 9 to bottom - 8.
     */
    internal inner class DividerDecoration : RecyclerView.ItemDecoration() {
        private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color =
                context.getColor(R.color.border_border_subtle_neutral)
        }

        private val bounds = Rect()

        private val strokeWidth = context.resources
            .getDimensionPixelSize(R.dimen.dimension_control_stroke_md)

        private val verticalPadding = context.resources
            .getDimensionPixelSize(R.dimen.zm_prism_menu_divider_vertical_padding)


        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            // The last item never gets a divider, even when it is listed, so the menu has no line
            // at its bottom.
            if (position != items.size - 1 && dividerPositions.contains(position)) {
                outRect.set(
                    0, 0, 0,
                    strokeWidth + verticalPadding * 2
                )
            }
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            // Restoring in finally keeps the canvas save stack balanced even if drawing throws.
            val saveCount = canvas.save()
            try {
                for (i in 0 until parent.childCount) {
                    val child = parent.getChildAt(i)
                    val position = parent.getChildAdapterPosition(child)
                    if (position != items.size - 1 && dividerPositions.contains(position)) {
                        parent.getDecoratedBoundsWithMargins(child, bounds)
                        val bottom = bounds.bottom.toFloat() - verticalPadding
                        val top = bottom - strokeWidth
                        canvas.drawRect(
                            0f,
                            top,
                            parent.width.toFloat(),
                            bottom,
                            dividerPaint
                        )
                    }
                }
            } finally {
                canvas.restoreToCount(saveCount)
            }
        }
    }
}
