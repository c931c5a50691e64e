/*
 * Shows a bar of tabs, horizontal or vertical. It keeps a list of NavigationItem data objects and
 * a matching set of NavigationItemView children in realContainer, and addItem inserts into both at
 * the same index so that list and child positions line up. applyLayout puts realContainer straight
 * into this frame, or inside a HorizontalScrollView with fading edge overlays, depending on
 * orientation and chainStyle. Clicks and checked-state callbacks update selectedIndex and move a
 * background indicator view, added beneath the container, onto the selected item's icon.
 * createItemLayoutParams reads orientation and chainStyle, so their setters rebuild the params of
 * existing children after changing them.
 */
package us.zoom.prism.navigationbar

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.belrozo.whiteboard.R
import java.lang.ref.WeakReference
import java.util.ArrayList
import us.zoom.prism.badge.TextBadgeDrawable
import us.zoom.prism.button.ZMPrismButton
import us.zoom.prism.layout.ZMPrismFrameLayout
import us.zoom.prism.layout.ZMPrismLinearLayout
import us.zoom.whiteboard.BadgeDrawable
import us.zoom.whiteboard.EdgeToEdgeInsetsHelper
import us.zoom.whiteboard.BarAccessibilityDelegate
import us.zoom.whiteboard.ListMarkerType
import us.zoom.whiteboard.MenuItemView
import us.zoom.whiteboard.NavigationAccessibilityDelegate
import us.zoom.whiteboard.NavigationItemView

/**
 * Navigation Bar (底部导航栏)
 *
 * 功能说明：
 * - 用于在应用的多个主要功能模块（Tab）之间进行切换
 *
 * @constructor 创建一个 ZMPrismNavigationBar 实例
 * @param context 上下文
 * @param attrs 属性集（可选）
 * @param defStyleAttr 默认样式属性（默认：R.attr.ZMPrismNavigationBarStyle）
 * @param defStyleRes 默认样式资源（默认：0）
 */
open class ZMPrismNavigationBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.ZMPrismNavigationBarStyle, defStyleRes: Int = 0,
) : ZMPrismFrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    public interface OnNavigationItemSelectListener

    // 目前不保存监听器
    var onNavigationItemSelectListener: OnNavigationItemSelectListener?
        get() = null
        set(value) {}

    /**
     * 导航项
     *
     * 用于定义导航栏中的单个 Tab 项
     */
    class NavigationItem(
        var tag: Any? = null,
        var text: CharSequence? = null,
        var icon: Drawable? = null,
        val badgeStyle: ListMarkerType = ListMarkerType.FOLLOW_PARENT,
        val maxBadgeCount: Int = 99,
        var contentDescription: CharSequence? = null,
        val textBadgeColorStyle: TextBadgeDrawable.ColorStyle = TextBadgeDrawable.ColorStyle.DefaultColorStyle.DEFAULT,
    ) {
        /**
         * Weak, so the item does not keep its view alive; addItem reuses this view only while the
         * reference still resolves, and otherwise creates and binds a new one.
         */
        var boundView: WeakReference<NavigationItemView>? = null
        var iconHidden: Boolean = false

        /**
         * 绑定 NavigationItemView
         *
         * @param view 要绑定的 View
         */
        internal fun bindView(view: NavigationItemView) {
            // Besides copying the item's fields, binding resets badge state: count 0, no custom
            // badge description, no text badge. So rebinding a view clears any badge shown before.
            view.setText(text)
            view.setIcon(icon)
            view.badgeStyle = badgeStyle
            view.setBadgeCount(0)
            view.setMaxBadgeCount(maxBadgeCount)
            view.setCustomBadgeDesc(null)
            view.setContentDescription(contentDescription)
            view.setTextBadge(null)
            view.setTextBadgeColorStyle(textBadgeColorStyle)

            boundView = WeakReference(view)
        }
    }

    /**
     * Holds the item views in the same order as itemList; updateIndicatorPosition, scrollToIndex
     * and the click handler rely on child index i belonging to itemList[i].
     */
    internal val realContainer = ZMPrismLinearLayout(context).apply {
        gravity = Gravity.CENTER
    }
    /**
     * Non-null only while applyLayout is in its scrolling branch; updateFadeAlpha, scrollToItem
     * and computeIndicatorOffset all test it to tell which layout is active.
     */
    private var scrollView: HorizontalScrollView? = null
    /**
     * The two fade drawables live in this view's overlay, so they are drawn over the scrolling
     * content rather than scrolling with it.
     */
    private var startFadeDrawable: GradientDrawable? = null
    private var endFadeDrawable: GradientDrawable? = null
    /**
     * A single stored instance, so setupFade can remove it before adding it again and never
     * registers it twice on the same scroll view.
     */
    private val fadeLayoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        updateFadeBounds()
        updateFadeAlpha()
    }

    private val fadeColor: Int = ResourcesCompat.getColor(context.resources, R.color.background_bg_darker_neutral, null)

    private var orientation: Int = LinearLayout.HORIZONTAL
    private var chainStyle: Int = 0
    private var itemButtonConfig: ((ZMPrismButton) -> Unit)? = null
    private var indicatorView: View? = null

    private val itemList = ArrayList<NavigationItem>()
    /**
     * Same list object as itemList, not a copy, so getNavigationItems exposes live contents that
     * change with later setItems or addView calls.
     */
    private val navigationItems: MutableList<NavigationItem> = itemList

    var badgeStyle: ListMarkerType = ListMarkerType.NONE
        /**
         * 设置徽章样式
         *
         * @param value 徽章样式
         */
        set(value) {
            // Pushes the new value to every item whose view is still reachable; items added later
            // get it in addItem.
            if (field != value) {
                field = value
                itemList.forEach { item ->
                    item.boundView?.get()?.parentBadgeStyle = value
                }
            }
        }

    /**
     * -1 means nothing selected. addItem shifts this index when inserting before or at it, and
     * updateSelection rewrites it from the views' checked states.
     */
    private var selectedIndex: Int = -1
    private var badgeColorStyle: BadgeDrawable.Style = BadgeDrawable.Style.DefaultStyle.defaultStyle

    init {
        // Styled attributes are read before any layout work because applyLayout and
        // createItemLayoutParams depend on orientation and chainStyle.
        val a = context.obtainStyledAttributes(attrs, R.styleable.ZMPrismNavigationBar, defStyleAttr, defStyleRes)
        orientation = a.getInt(R.styleable.ZMPrismNavigationBar_android_orientation, LinearLayout.HORIZONTAL)
        chainStyle = a.getInt(R.styleable.ZMPrismNavigationBar_prismNavigationChainStyle, 0)

        val applyInsets = a.getBoolean(R.styleable.ZMPrismNavigationBar_prismFitsBottomInsets, false)
        if (applyInsets) {
            EdgeToEdgeInsetsHelper().apply {
                bottomInsetsEnabled = EdgeToEdgeInsetsHelper.alwaysTrue
            }.applyEdgeToEdgePadding(this, true)
        }
        a.recycle()

        // The container orientation must be set before applyLayout, which picks the bar height or
        // the vertical width from the same value.
        realContainer.orientation = orientation
        applyLayout()
        realContainer.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        realContainer.accessibilityDelegate = BarAccessibilityDelegate(this)
        // A layout pass can move items, so the selection and indicator position are recomputed
        // from the checked views after each layout of the container.
        realContainer.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateSelection()
        }
    }

    /**
     * 添加 View（仅接受导航节点）
     */
    final override fun addView(child: View) {
        // Every addView overload routes to addNode; width, height and layout params passed in are
        // ignored, and only the index is kept, with -1 meaning append.
        addNode(child, -1)
    }

    final override fun addView(child: View, index: Int) {
        addNode(child, index)
    }

    final override fun addView(child: View, width: Int, height: Int) {
        addNode(child, -1)
    }

    final override fun addView(child: View, params: ViewGroup.LayoutParams) {
        addNode(child, -1)
    }

    final override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        addNode(child, index)
    }

    /**
     * 获取链条样式
     *
     * @return 链条样式值
     */
    fun getChainStyle(): Int {
        return chainStyle
    }

    /**
     * 获取导航项列表
     *
     * @return 导航项列表
     */
    fun getNavigationItems(): List<NavigationItem> {
        return navigationItems
    }

    /**
     * 获取实际容器
     *
     * @return 实际容器视图
     */
    fun getRealContainer(): ZMPrismLinearLayout {
        return realContainer
    }

    /**
     * 获取当前方向
     *
     * @return 当前方向（HORIZONTAL 或 VERTICAL）
     */
    fun getOrientation(): Int {
        return orientation
    }

    /**
     * 获取当前选中项的索引
     *
     * @return 当前选中项的索引，如果未选中则为 -1
     */
    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    /**
     * 获取当前选中的导航项
     *
     * @return 当前选中的导航项，如果未选中则为 null
     */
    fun getSelectedTab(): NavigationItem? {
        // getOrNull turns the -1 "no selection" index, or any stale index, into null rather than
        // throwing.
        return itemList.getOrNull(selectedIndex)
    }

    /**
     * 设置徽章颜色样式
     *
     * @param style 徽章颜色样式
     */
    fun setBadgeColorStyle(style: BadgeDrawable.Style) {
        if (badgeColorStyle != style) {
            // The style is also stored because addItem applies badgeColorStyle to each view it
            // adds later.
            badgeColorStyle = style
            realContainer.children.forEach { view ->
                if (view is NavigationItemView) view.setBadgeColorStyle(style)
            }
        }
    }

    /**
     * 设置链条样式
     *
     * @param value 链条样式值
     */
    fun setChainStyle(value: Int) {
        // The comparison runs before 2 is normalised to 1, so passing 2 while the stored style is
        // 1 still rebuilds the layout.
        if (chainStyle != value) {
            chainStyle = value
            // 样式 2 按样式 1 处理
            if (chainStyle == 2) chainStyle = 1
            applyLayout()

            // Item params depend on chainStyle (weights versus wrap-content with margins), so
            // existing children need fresh ones.
            realContainer.children.forEach { view ->
                view.layoutParams = createItemLayoutParams()
            }
        }
    }

    /**
     * 设置导航项按钮配置函数
     *
     * @param apply 配置函数，用于自定义每个导航项按钮的样式
     */
    fun setItemButtonConfig(apply: ((ZMPrismButton) -> Unit)?) {
        // Stored for items added later; passing null only stops future configuration and leaves
        // buttons already configured as they are.
        itemButtonConfig = apply
        realContainer.children.forEach { view ->
            if (view is NavigationItemView) {
                if (apply != null) apply(view.bottomNavButton)
            }
        }
    }

    /**
     * 设置导航项列表
     *
     * @param itemList 导航项列表
     */
    fun setItems(itemList: List<NavigationItem>) {
        // Items passed in may still hold live bound views from an earlier call, in which case
        // addItem reuses those views instead of building new ones.
        this.itemList.clear()
        realContainer.removeAllViews()
        selectedIndex = -1
        // The indicator is cancelled and removed so that a half-finished animation does not
        // position it for items that no longer exist.
        indicatorView?.let { view ->
            view.animate().cancel()
            super.removeView(view)
            indicatorView = null
        }
        itemList.forEach { addItem(it, -1) }
    }

    /**
     * 设置方向
     *
     * @param value 方向值（HORIZONTAL 或 VERTICAL）
     */
    fun setOrientation(value: Int) {
        if (orientation != value) {
            orientation = value
            realContainer.orientation = value
            applyLayout()

            // Weight and margins apply along the main axis (width when horizontal, height when
            // vertical), so each child's params must be rebuilt after the axis flips.
            realContainer.children.forEach { view ->
                view.layoutParams = createItemLayoutParams()
            }
            requestLayout()
        }
    }

    /**
     * 根据方向和链条样式重建容器布局
     */
    private fun applyLayout() {
        // 仅水平方向且链条样式为 1 时使用可横向滚动的容器
        if (chainStyle == 1 && orientation == LinearLayout.HORIZONTAL) {
            // The scroll view is created once and reused on later rebuilds while the scrolling
            // branch stays active.
            val scroll = scrollView ?: HorizontalScrollView(context).apply {
                isHorizontalScrollBarEnabled = false
                isFillViewport = true
                overScrollMode = View.OVER_SCROLL_NEVER
            }.also {
                scrollView = it
            }
            // The container is detached from its old parent first, because a view can only be
            // added under one parent.
            scroll.removeAllViews()
            removeAllViews()
            // The scroll view takes the fixed bar height, and the container inside wraps its width
            // so it can grow wider than the screen and scroll.
            super.addView(
                scroll,
                0,
                ZMPrismFrameLayout.PrismFrameLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    context.resources.getDimensionPixelSize(R.dimen.zm_prism_navigation_bar_height),
                ),
            )
            scroll.addView(
                realContainer,
                ZMPrismFrameLayout.PrismFrameLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                ),
            )
            setupFade()
            // The indicator was dropped along with the other children, so the stale reference is
            // cleared; showIndicator makes a new one when it is next needed.
            indicatorView?.let { view ->
                super.removeView(view)
                indicatorView = null
            }
        } else {
            // Leaving scroll mode detaches the container from the scroll view, and the fades are
            // dropped because only the scrolling branch uses them.
            scrollView?.removeAllViews()
            scrollView = null
            removeAllViews()
            // Horizontal bars take full width at the bar height; vertical bars take full height at
            // a fixed width.
            val params = if (orientation == LinearLayout.HORIZONTAL) {
                ZMPrismFrameLayout.PrismFrameLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    context.resources.getDimensionPixelSize(R.dimen.zm_prism_navigation_bar_height),
                )
            } else {
                ZMPrismFrameLayout.PrismFrameLayoutParams(
                    context.resources.getDimensionPixelSize(R.dimen.zm_prism_navigation_bar_vertical_width),
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
            }
            super.addView(realContainer, 0, params)
            startFadeDrawable?.let { overlay.remove(it) }
            endFadeDrawable?.let { overlay.remove(it) }
            startFadeDrawable = null
            endFadeDrawable = null
            indicatorView?.let { view ->
                super.removeView(view)
                indicatorView = null
            }
        }
    }

    /**
     * 为滚动容器添加两侧渐隐遮罩
     */
    private fun setupFade() {
        // Returns at once outside scroll mode, because the fades track the scroll view's position.
        val scroll = scrollView ?: return
        startFadeDrawable?.let { overlay.remove(it) }
        endFadeDrawable?.let { overlay.remove(it) }
        // Each gradient runs from fadeColor at the outer edge to fully transparent (0) toward the
        // middle.
        startFadeDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(fadeColor, 0))
        endFadeDrawable = GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, intArrayOf(fadeColor, 0))
        updateFadeBounds()
        overlay.add(startFadeDrawable!!)
        overlay.add(endFadeDrawable!!)
        updateFadeAlpha()
        // The indicator is a sibling of the scroll view, not a child of it, so it must be
        // repositioned on every scroll. Any running animation is cancelled so it does not fight
        // the new position.
        scroll.setOnScrollChangeListener { _, _, _, _, _ ->
            updateFadeAlpha()
            if (selectedIndex >= 0) {
                indicatorView?.animate()?.cancel()
                updateIndicatorPosition(selectedIndex)
            }
        }
        scroll.removeOnLayoutChangeListener(fadeLayoutListener)
        scroll.addOnLayoutChangeListener(fadeLayoutListener)
    }

    /**
     * 更新渐隐遮罩的边界（宽度为总宽度的 12%）
     */
    private fun updateFadeBounds() {
        val start = startFadeDrawable ?: return
        val end = endFadeDrawable ?: return
        // Skipped before the first layout; the layout-change listener calls this again once a size
        // exists.
        if (width == 0 || height == 0) return
        // For example, a width of 1000 gives a fadeWidth of 120, so the start fade covers 0..120
        // and the end fade covers 880..1000.
        val fadeWidth = (width * 0.12).toInt()
        start.setBounds(0, 0, fadeWidth, height)
        end.setBounds(width - fadeWidth, 0, width, height)
        start.invalidateSelf()
        end.invalidateSelf()
    }

    /**
     * 根据滚动位置显示或隐藏两侧渐隐遮罩
     */
    private fun updateFadeAlpha() {
        val scroll = scrollView ?: return
        val start = startFadeDrawable ?: return
        val end = endFadeDrawable ?: return
        val scrollX = scroll.scrollX
        // For example, a container 1500 wide in a scroll view 1000 wide gives maxScrollX 500. At
        // scrollX 0 only the end fade shows, and at 500 only the start fade shows. Content
        // narrower than the scroll view gives 0, which hides both fades.
        val maxScrollX = (realContainer.width - scroll.width).coerceAtLeast(0)
        start.alpha = if (scrollX > 0) 255 else 0
        end.alpha = if (scrollX < maxScrollX) 255 else 0
    }

    /**
     * 添加 View
     *
     * @param child 要添加的 View
     * @param index 索引（-1 表示添加到末尾）
     */
    private fun addNode(child: View, index: Int) {
        // Only MenuItemView children are accepted; anything else makes addNode throw
        // IllegalArgumentException.
        if (child !is MenuItemView) {
            throw IllegalArgumentException("Only ZMPrismNavigationNode can be added to ZMPrismNavigationBar.")
        }
        // The item copies the child's tag, text, contentDescription and a drawable loaded from
        // child.iconRes. The child itself is never attached; a new NavigationItemView is created
        // and bound in its place.
        val item = NavigationItem().apply {
            val itemId = child.itemId
            tag = child.tag
            text = child.text
            boundView?.get()?.setText(text)
            icon = ContextCompat.getDrawable(context, child.iconRes)
            when {
                iconHidden -> boundView?.get()?.setIcon(null)
                else -> boundView?.get()?.setIcon(icon)
            }
            contentDescription = child.contentDescription
            boundView?.get()?.contentDescription = contentDescription
        }

        // The view is bound here, so addItem finds a live boundView and does not create a second
        // view.
        val itemView = NavigationItemView(context).apply {
            accessibilityDelegate = NavigationAccessibilityDelegate(this@ZMPrismNavigationBar, this)
        }.also {
            item.bindView(it)
        }
        addItem(item, index)
    }

    /**
     * 显示指示器
     */
    // --- Indicator (background scrolling slider) ---
    private fun showIndicator() {
        // Created at most once and kept until applyLayout or setItems removes it.
        if (indicatorView != null) return
        val bg = ResourcesCompat.getDrawable(context.resources, R.drawable.zm_prism_navigation_item_icon_background, null)
            ?: return
        val view = View(context).apply {
            background = bg
        }
        indicatorView = view
        // Added at index 0 of this frame so it is drawn below the container and the items. It is
        // sized to the drawable's intrinsic size.
        super.addView(view, 0, ZMPrismFrameLayout.PrismFrameLayoutParams(bg.intrinsicWidth, bg.intrinsicHeight))
    }

    /**
     * 更新指示器位置
     *
     * @param index 导航项索引
     */
    private fun updateIndicatorPosition(index: Int) {
        if (index < 0 || index >= itemList.size) return
        val view = realContainer.getChildAt(index) as? NavigationItemView ?: return
        val item = itemList[index]
        // Items without an icon have nothing for the indicator to sit behind, so it is hidden
        // rather than moved.
        if (item.icon == null) {
            indicatorView?.visibility = View.GONE
            return
        }
        showIndicator()
        val indicator = indicatorView ?: return
        val offset = computeIndicatorOffset(view, index)
        // A null offset means the view has no ZMPrismButton as its first child, or no background
        // is available, so the indicator is hidden.
        if (offset == null) {
            indicator.visibility = View.GONE
            return
        }
        indicator.translationX = offset.first
        indicator.translationY = offset.second
        indicator.visibility = View.VISIBLE
    }

    /**
     * 滚动到指定导航项
     *
     * @param index 导航项索引
     */
    fun scrollToItem(index: Int) {
        if (index < 0 || index >= itemList.size) return
        val scroll = scrollView ?: return
        // Posted so the scroll position is computed after pending layout, once item x and width
        // values are current.
        post {
            scrollToIndex(index, smooth = true, scroll)
        }
    }

    /**
     * 滚动到指定索引，对齐到中心
     */
    private fun scrollToIndex(index: Int, smooth: Boolean, scroll: HorizontalScrollView) {
        if (index < 0 || index >= itemList.size) return
        val view = realContainer.getChildAt(index) ?: return
        // Centres the item: for view.x 800, width 200 and a scroll view 1000 wide, the target is
        // 800 + 100 - 500 = 400. A negative target for items near the start is clamped to 0.
        val target = view.x + view.width / 2f - scroll.width / 2f
        val coercedTarget = target.toInt().coerceAtLeast(0)
        if (smooth) {
            scroll.smoothScrollTo(coercedTarget, 0)
            // smoothScrollTo animates, so the fades are refreshed again after 300 ms in addition
            // to the scroll listener.
            postDelayed({ updateFadeAlpha() }, 300)
        } else {
            scroll.scrollTo(coercedTarget, 0)
            updateFadeAlpha()
        }
    }

    /**
     * 创建导航项布局参数
     *
     * @return 布局参数
     */
    private fun createItemLayoutParams(): LinearLayout.LayoutParams {
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )

        // 链条样式 0：导航项按权重均分空间
        if (chainStyle == 0) {
            if (orientation == LinearLayout.HORIZONTAL) {
                // A zero size along the main axis with weight 1 splits the space evenly between
                // the items.
                params.width = 0
            } else {
                params.height = 0
            }
            params.weight = 1f
        } else {
            // Any non-zero chainStyle packs items at their natural size, with the packed margin on
            // both ends along the main axis.
            val itemMargin = context.resources.getDimensionPixelSize(R.dimen.zm_prism_navigation_bar_item_packed_margin)
            if (orientation == LinearLayout.HORIZONTAL) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                params.setMargins(itemMargin, params.topMargin, itemMargin, params.bottomMargin)
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                params.setMargins(params.leftMargin, itemMargin, params.rightMargin, itemMargin)
            }
        }

        return params
    }

    /**
     * 计算指示器偏移量
     */
    private fun computeIndicatorOffset(item: NavigationItemView, index: Int): Pair<Float, Float>? {
        val navItem = itemList.getOrNull(index) ?: return null
        if (navItem.icon == null) return null
        val indicator = indicatorView ?: return null
        val bg = indicator.background ?: return null
        val button = item.getChildAt(0) as? ZMPrismButton ?: return null
        val buttonLoc = IntArray(2)
        // Window coordinates of the button and of the reference parent are subtracted to get the
        // button's position relative to the view the indicator is laid out against. In scroll mode
        // that is the scroll view, so the current scroll offset is already included.
        button.getLocationInWindow(buttonLoc)
        val parentLoc = IntArray(2)
        val parent = scrollView ?: this
        parent.getLocationInWindow(parentLoc)
        val xInParent = buttonLoc[0] - parentLoc[0]
        val yInParent = buttonLoc[1] - parentLoc[1]
        // Centres the indicator horizontally on the button: a button 120 wide and a drawable 64
        // wide give an extra (120 - 64) / 2 = 28.
        val targetX = xInParent + (button.width - bg.intrinsicWidth) / 2f
        // Vertically the indicator lines up with the top of the button's icon, not with the
        // button's top.
        val targetY = yInParent + button.iconTop
        return Pair(targetX, targetY.toFloat())
    }

    /**
     * 添加导航项
     *
     * @param item 导航项
     * @param index 索引（-1 表示添加到末尾）
     */
    private fun addItem(item: NavigationItem, index: Int) {
        // -1 means append. Any other index is passed straight to both list and container inserts,
        // so it must be within 0..size.
        val targetIndex = if (index == -1) itemList.size else index
        val itemView = item.boundView?.get() ?: NavigationItemView(context).apply {
            accessibilityDelegate = NavigationAccessibilityDelegate(this@ZMPrismNavigationBar, this)
        }.also {
            item.bindView(it)
        }
        // Any icon hidden earlier is restored on the bound view and the hidden flag is cleared.
        item.boundView?.get()?.setIcon(item.icon)
        item.iconHidden = false

        itemView.setBadgeColorStyle(badgeColorStyle)
        itemButtonConfig?.invoke(itemView.bottomNavButton)

        // List and container are both inserted at targetIndex, which keeps list position and child
        // position matched.
        itemList.add(targetIndex, item)
        itemView.parentBadgeStyle = badgeStyle
        realContainer.addView(itemView, targetIndex, createItemLayoutParams())
        itemView.onCheckedChangeSyncBackground = {
            updateSelection()
        }
        itemView.setOnClickListener {
            // The index is looked up at click time, not captured, so the handler stays correct
            // after other items are inserted before this one.
            val index = itemList.indexOf(item)
            if (index < 0 || index >= itemList.size) return@setOnClickListener
            val oldIndex = selectedIndex
            if (selectedIndex != index) {
                // The previous item is unchecked before the new one is checked, so at most one
                // item in the list reaches the checked state from this handler.
                itemList.getOrNull(oldIndex)?.boundView?.get()?.setCheckedSilent(false)
            }
            selectedIndex = index
            itemList[index].boundView?.get()?.setCheckedSilent(true)
            // The first selection places the indicator at once. Later changes animate it, and
            // clicking the already-selected item leaves it where it is.
            if (oldIndex == -1) {
                updateIndicatorPosition(index)
            } else if (oldIndex != index) {
                run moveIndicator@{
                    if (index < 0 || index >= itemList.size) return@moveIndicator
                    val childAt = realContainer.getChildAt(index)
                    val targetItem = childAt as? NavigationItemView ?: return@moveIndicator
                    val targetItemData = itemList[index]
                    if (targetItemData.icon == null) {
                        indicatorView?.visibility = View.GONE
                        return@moveIndicator
                    }
                    showIndicator()
                    val indicator = indicatorView ?: return@moveIndicator
                    val offset = computeIndicatorOffset(targetItem, index) ?: return@moveIndicator
                    // The slide animates only when the indicator is already on screen; a hidden
                    // one (for example after an icon-less item) jumps into place and then becomes
                    // visible.
                    if (indicator.visibility == View.VISIBLE) {
                        indicator.animate().cancel()
                        val targetX = offset.first
                        val targetY = offset.second
                        indicator.animate()
                            .translationX(targetX)
                            .translationY(targetY)
                            .setDuration(300)
                            .setInterpolator(FastOutSlowInInterpolator())
                            .start()
                    } else {
                        indicator.translationX = offset.first
                        indicator.translationY = offset.second
                        indicator.visibility = View.VISIBLE
                    }
                }
            }
            // In scroll mode, the clicked item is centred after selection.
            if (scrollView != null && orientation == LinearLayout.HORIZONTAL) {
                scrollToItem(index)
            }
        }
        // Appends never shift the selection. Inserting at or before it does: with selectedIndex 2,
        // inserting at 1 moves it to 3 so it still names the same item.
        if (index != -1 && targetIndex <= selectedIndex) {
            selectedIndex += 1
        }
    }

    private fun updateSelection() {
            // The first item whose view reports checked becomes the selection; items whose view
            // has been collected count as unchecked.
            val treeSnapshot = itemList.map { it to (it.boundView?.get()?.isChecked ?: false) }
            val selectedPos = treeSnapshot.indexOfFirst { (_, selected) -> selected }
            // When nothing is checked, the selection is cleared and the indicator hidden, matching
            // the -1 convention used by getSelectedTab.
            if (selectedPos == -1) {
                selectedIndex = -1
                indicatorView?.visibility = View.GONE
                return
            }
            if (selectedIndex != selectedPos) selectedIndex = selectedPos
            // The indicator is repositioned even when the index is unchanged, because a layout
            // pass may have moved the item.
            updateIndicatorPosition(selectedIndex)
    }

}
