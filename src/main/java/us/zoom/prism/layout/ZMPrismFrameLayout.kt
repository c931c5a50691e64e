/*
 * Extends FrameLayout with styling that is read from XML and theme attributes while the view is
 * built: a rounded background, an accessibility click role, optional system-bar inset padding and
 * optional system-bar colors. Children get PrismFrameLayoutParams, which store a per-child
 * accessibility order that is exposed through AccessibilityOrderProvider.
 * onInitializeAccessibilityNodeInfo passes the view and its node to AccessibilityUtils for
 * reordering and for the role description. The nullable systemBarDrawer is the state the rest of
 * the class shares: init creates it only when a bar color is configured, either color setter
 * creates it on first write, and onDraw paints through it.
 */
package us.zoom.prism.layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import com.belrozo.whiteboard.R
import us.zoom.whiteboard.AccessibilityOrderProvider
import us.zoom.whiteboard.AccessibilityUtils
import us.zoom.whiteboard.DrawableBackgroundHolder
import us.zoom.whiteboard.EdgeToEdgeInsetsHelper
import us.zoom.whiteboard.StatusBarStyler
import us.zoom.whiteboard.SystemBarColorPainter
import us.zoom.whiteboard.createRoundedDrawable
import us.zoom.whiteboard.setBackgroundKeepingPadding

open class ZMPrismFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ZMPrismFrameLayoutStyle,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), StatusBarStyler {

    /**
     * Every setBackgroundResource call ends up here rather than in View's own implementation.
     */
    private val backgroundHelper = DrawableBackgroundHolder(this)

    /**
     * Filled from prismAccessibilityClickRole in init and stays null when that attribute is
     * absent. It is read each time the accessibility node is built, so a change at runtime shows
     * up on the next build.
     */
    var accessibilityClickRole: String? = null

    /**
     * Null until a bar color comes from XML or the first statusBarColor or navigationBarColor
     * write. While it is null, onDraw paints no bar colors and both getters return
     * Color.TRANSPARENT.
     */
    private var systemBarDrawer: SystemBarColorPainter? = null

    init {
        // When createRoundedDrawable returns null, nothing is set here and the background applied
        // by the superclass constructor stays.
        context.createRoundedDrawable(attrs, defStyleAttr)?.let { backgroundDrawable ->
            setBackgroundKeepingPadding(backgroundDrawable)
        }

        // The attribute array has one element, so index 0 in getString is
        // prismAccessibilityClickRole. Passing defStyleAttr and defStyleRes lets a theme style
        // supply the value.
        context.obtainStyledAttributes(
            attrs,
            intArrayOf(R.attr.prismAccessibilityClickRole),
            defStyleAttr,
            defStyleRes
        ).apply {
            accessibilityClickRole = getString(0)
            recycle()
        }

        this.context.obtainStyledAttributes(
            attrs,
            R.styleable.ZMPrismSystemBarFitter,
            defStyleAttr,
            defStyleRes
        ).run {
            val prismFitsTopInsets = getBoolean(
                R.styleable.ZMPrismSystemBarFitter_prismFitsTopInsets,
                false
            )
            val prismFitsBottomInsets = getBoolean(
                R.styleable.ZMPrismSystemBarFitter_prismFitsBottomInsets,
                false
            )
            // Both flags default to false. They are copied into locals before recycle, because a
            // TypedArray must not be read after it is recycled.
            recycle()
            // The pair goes on only if at least one flag is true, so no EdgeToEdgeInsetsHelper is
            // created when neither is set. Example: top=true and bottom=false assigns only
            // topInsetsEnabled and leaves the bottom setting as the helper had it.
            prismFitsTopInsets to prismFitsBottomInsets
        }.takeIf { (prismFitsTopInsets, prismFitsBottomInsets) ->
            prismFitsTopInsets || prismFitsBottomInsets
        }?.let { (prismFitsTopInsets, prismFitsBottomInsets) ->
            EdgeToEdgeInsetsHelper().apply {
                if (prismFitsTopInsets) {
                    topInsetsEnabled = EdgeToEdgeInsetsHelper.alwaysTrue
                }
                if (prismFitsBottomInsets) {
                    bottomInsetsEnabled = EdgeToEdgeInsetsHelper.alwaysTrue
                }
            }.applyEdgeToEdgePadding(this, applyPadding = true)
        }

        this.context.obtainStyledAttributes(
            attrs,
            R.styleable.ZMPrismSystemBarDrawer,
            defStyleAttr,
            defStyleRes
        ).run {
            // The getColor fallback 0 equals Color.TRANSPARENT, so an absent attribute and an
            // explicit transparent color look the same in the check below.
            val prismStatusBarColor = getColor(
                R.styleable.ZMPrismSystemBarDrawer_prismStatusBarColor,
                0
            )
            val prismNavigationBarColor = getColor(
                R.styleable.ZMPrismSystemBarDrawer_prismNavigationBarColor,
                0
            )
            recycle()
            // Example: an opaque status color with no navigation color gives (color, 0), which
            // passes the check and builds a painter whose bottomColor is 0. If both are absent the
            // pair is (0, 0) and systemBarDrawer stays null.
            prismStatusBarColor to prismNavigationBarColor
        }.takeIf { (prismStatusBarColor, prismNavigationBarColor) ->
            // Only paint system bar backgrounds when a color was configured.
            prismStatusBarColor != Color.TRANSPARENT 
              || prismNavigationBarColor != Color.TRANSPARENT
        }?.let { (prismStatusBarColor, prismNavigationBarColor) ->
            systemBarDrawer = SystemBarColorPainter(this).apply {
                topColor = prismStatusBarColor
                bottomColor = prismNavigationBarColor
            }
        }
    }

    /**
     * Frame child params with an added accessibility order, which is read and written through the
     * AccessibilityOrderProvider methods.
     */
    class PrismFrameLayoutParams :
        FrameLayout.LayoutParams, AccessibilityOrderProvider {
        var accessibilityOrder: Int = 0

        override fun getOrder() = accessibilityOrder

        override fun setOrder(order: Int) {
            accessibilityOrder = order
        }

        /**
         * Inflation path: the order comes from the child's prismAccessibilityOrder attribute, read
         * with no default style, and is 0 when that attribute is absent.
         */
        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            context.obtainStyledAttributes(
                attrs,
                R.styleable.ZMPrismFrameLayout_Layout
            ).also { a ->
                accessibilityOrder = a.getInt(
                    R.styleable.ZMPrismFrameLayout_Layout_prismAccessibilityOrder,
                    0
                )
                a.recycle()
            }
        }

        constructor(width: Int, height: Int) : super(width, height)

        constructor(source: ViewGroup.LayoutParams) : super(source)

        constructor(source: ViewGroup.MarginLayoutParams) : super(source)

        constructor(source: FrameLayout.LayoutParams) : super(source)

        /**
         * Copies through FrameLayout.LayoutParams and then carries the order across. The other
         * copy constructors leave the order at 0.
         */
        constructor(source: PrismFrameLayoutParams) : super(source) {
            this.accessibilityOrder = source.accessibilityOrder
        }
    }

    /**
     * The generators are final, so children of this class and of any subclass always end up with
     * PrismFrameLayoutParams.
     */
    final override fun generateLayoutParams(attrs: AttributeSet?): FrameLayout.LayoutParams =
        PrismFrameLayoutParams(context, attrs)

    final override fun generateDefaultLayoutParams(): FrameLayout.LayoutParams =
        PrismFrameLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)

    /**
     * Each branch smart-casts lp so that a different constructor runs. Prism params keep order,
     * gravity and margins, frame params keep gravity and margins, margin params keep margins, and
     * anything else keeps only its size. Example: a LinearLayout.LayoutParams falls into the
     * MarginLayoutParams branch, so its margins survive and its weight is dropped.
     */
    final override fun generateLayoutParams(lp: ViewGroup.LayoutParams): ViewGroup.LayoutParams =
        when (lp) {
            is PrismFrameLayoutParams -> PrismFrameLayoutParams(lp)
            is FrameLayout.LayoutParams -> PrismFrameLayoutParams(lp)
            is MarginLayoutParams -> PrismFrameLayoutParams(lp)
            else -> PrismFrameLayoutParams(lp)
        }

    /**
     * The helpers run after super, so they work on a node the framework has already filled in.
     */
    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        AccessibilityUtils.reorderAccessibilityChildren(this, info)
        AccessibilityUtils.applyRoleDescription(this, info, accessibilityClickRole)
    }

    /**
     * The resource id goes only to backgroundHelper; View.setBackgroundResource is never called.
     */
    override fun setBackgroundResource(resid: Int) {
        backgroundHelper.applyBackground(resid)
    }

    /**
     * Reading never creates a painter. Writing creates and stores one on first use, and from then
     * on onDraw paints the bars; the navigation color is left untouched.
     */
    override var statusBarColor: Int
        get() = systemBarDrawer?.topColor ?: Color.TRANSPARENT
        set(value) {
            val painter = systemBarDrawer ?: SystemBarColorPainter(this).also {
                systemBarDrawer = it
            }
            painter.topColor = value
        }

    /**
     * Uses the same lazy creation as statusBarColor, but is declared open here instead of
     * overriding StatusBarStyler.
     */
    open var navigationBarColor: Int
        get() = systemBarDrawer?.bottomColor ?: Color.TRANSPARENT
        set(value) {
            val painter = systemBarDrawer ?: SystemBarColorPainter(this).also {
                systemBarDrawer = it
            }
            painter.bottomColor = value
        }

    /**
     * View.draw calls onDraw before dispatchDraw, so the bar colors land above the background and
     * under the children.
     */
    final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        systemBarDrawer?.drawSystemBarColors(canvas)
    }
}
