/*
 * Extends ConstraintLayout with a rounded styled background, optional edge-to-edge padding for
 * system bar insets, painting of status and navigation bar colors, and accessibility ordering plus
 * a role description. The init block reads attributes in a fixed order: background drawable, click
 * role, inset-fitting flags, then bar colors. The bar drawer is created in init when a color
 * attribute is nonzero, or on the first color assignment, and onDraw asks it to paint after the
 * normal drawing. Layout params generated here are AccessibilityLayoutParams, so children carry an
 * accessibility order that AccessibilityUtils uses when building the node info.
 */
package us.zoom.prism.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.use
import com.belrozo.whiteboard.R
import us.zoom.whiteboard.AccessibilityOrderProvider
import us.zoom.whiteboard.AccessibilityUtils
import us.zoom.whiteboard.DefaultSystemBarDrawer
import us.zoom.whiteboard.DrawableBackgroundHolder
import us.zoom.whiteboard.EdgeToEdgeInsetsHelper
import us.zoom.whiteboard.SystemBarColorHolder
import us.zoom.whiteboard.createRoundedDrawable
import us.zoom.whiteboard.setBackgroundKeepingPadding

open class ZMPrismConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ZMPrismConstraintLayoutStyle,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes), SystemBarColorHolder {

    /**
     * Receives setBackgroundResource calls through the override near the end of the class.
     */
    private val backgroundDelegate = DrawableBackgroundHolder(this)

    /**
     * Read from prismAccessibilityClickRole and passed to applyRoleDescription. It is null when
     * the attribute is not set.
     */
    var accessibilityClickRole: String? = null

    /**
     * Null until a nonzero bar color attribute is found or a color setter runs. While it is null,
     * onDraw paints nothing extra and both color getters return 0.
     */
    private var systemBarDrawer: DefaultSystemBarDrawer? = null

    init {
        // Applied only when createRoundedDrawable returns a drawable; otherwise the background set
        // by the base constructor stays.
        context.createRoundedDrawable(attrs, defStyleAttr)?.let { setBackgroundKeepingPadding(it) }
        // A one-entry attribute array, so index 0 below refers to prismAccessibilityClickRole.
        context.obtainStyledAttributes(
            attrs,
            intArrayOf(R.attr.prismAccessibilityClickRole),
            defStyleAttr,
            defStyleRes
        ).use { attr ->
            accessibilityClickRole = attr.getString(0)
        }
        // Both flags default to false. For example, setting only prismFitsTopInsets to true yields
        // the pair (true, false).
        val (applyTopInset, applyBottomInset) = context.obtainStyledAttributes(
            attrs,
            R.styleable.ZMPrismSystemBarFitter,
            defStyleAttr,
            defStyleRes
        ).use { attr ->
            attr.getBoolean(R.styleable.ZMPrismSystemBarFitter_prismFitsTopInsets, false) to
                attr.getBoolean(R.styleable.ZMPrismSystemBarFitter_prismFitsBottomInsets, false)
        }
        // This is an open method called from init, so a subclass override runs before that
        // subclass's own properties are initialized.
        applySystemBarInsets(applyTopInset, applyBottomInset)
        systemBarDrawer = context.obtainStyledAttributes(
            attrs,
            R.styleable.ZMPrismSystemBarDrawer,
            defStyleAttr,
            defStyleRes
        ).use { attr ->
            val statusBarColor = attr.getColor(R.styleable.ZMPrismSystemBarDrawer_prismStatusBarColor, 0)
            val navigationBarColor =
                attr.getColor(R.styleable.ZMPrismSystemBarDrawer_prismNavigationBarColor, 0)
            // A color of 0 counts as unset, so fully transparent values for both create no drawer.
            // For example, a status color of 0xFF000000 with no navigation color creates a drawer
            // whose bottomColor is 0.
            if (statusBarColor != 0 || navigationBarColor != 0) {
                DefaultSystemBarDrawer(this).apply {
                    topColor = statusBarColor
                    bottomColor = navigationBarColor
                }
            } else {
                null
            }
        }
    }

    /**
     * Returns without work when neither edge is requested. Otherwise it enables only the requested
     * edges on a fresh helper and applies the padding to this view.
     */
    open fun applySystemBarInsets(fitsTop: Boolean, fitsBottom: Boolean) {
        if (!fitsTop && !fitsBottom) {
            return
        }
        EdgeToEdgeInsetsHelper().apply {
            if (fitsTop) {
                topInsetsEnabled = EdgeToEdgeInsetsHelper.alwaysTrue
            }
            if (fitsBottom) {
                bottomInsetsEnabled = EdgeToEdgeInsetsHelper.alwaysTrue
            }
        }.applyEdgeToEdgePadding(this, true)
    }

    /**
     * The getter reports 0 when there is no drawer. The setter creates and keeps a drawer on first
     * use, so assigning even 0 makes one.
     */
    open var navigationBarColor: Int
        @ColorInt
        get() = systemBarDrawer?.bottomColor ?: 0
        set(@ColorInt value) {
            (systemBarDrawer ?: DefaultSystemBarDrawer(this).also {
                systemBarDrawer = it
            }).bottomColor = value
        }

    override var statusBarColor: Int
        @ColorInt
        get() = systemBarDrawer?.topColor ?: 0
        set(@ColorInt value) {
            (systemBarDrawer ?: DefaultSystemBarDrawer(this).also {
                systemBarDrawer = it
            }).topColor = value
        }

    /**
     * Each branch reaches a different constructor overload through Kotlin smart casts. Copying an
     * AccessibilityLayoutParams keeps its accessibility order, while the other branches start the
     * order at 0.
     */
    final override fun generateLayoutParams(lp: ViewGroup.LayoutParams): ViewGroup.LayoutParams {
        return when (lp) {
            is AccessibilityLayoutParams -> AccessibilityLayoutParams(lp)
            is ConstraintLayout.LayoutParams -> AccessibilityLayoutParams(lp)
            else -> AccessibilityLayoutParams(lp)
        }
    }

    final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The bar colors are drawn after super.onDraw, so they are painted over the layout's own
        // drawing.
        systemBarDrawer?.drawSystemBarColors(canvas)
    }

    /**
     * The steps run in order: super fills the node info first, then the children are reordered,
     * then the role description is applied.
     */
    final override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        AccessibilityUtils.reorderAccessibilityChildren(this, info)
        AccessibilityUtils.applyRoleDescription(this, info, accessibilityClickRole)
    }

    override fun setBackgroundResource(resId: Int) {
        backgroundDelegate.applyBackground(resId)
    }

    override fun generateDefaultLayoutParams() = AccessibilityLayoutParams()

    override fun generateLayoutParams(attrs: AttributeSet?) =
        AccessibilityLayoutParams(context, attrs)

    /**
     * Stores a per-child accessibilityOrder and exposes it through AccessibilityOrderProvider's
     * getOrder and setOrder.
     */
    open class AccessibilityLayoutParams : ConstraintLayout.LayoutParams, AccessibilityOrderProvider {
        var accessibilityOrder: Int = 0

        override fun getOrder() = accessibilityOrder

        override fun setOrder(order: Int) {
            accessibilityOrder = order
        }

        constructor(context: Context, set: AttributeSet?) : super(context, set) {
            // Reads prismAccessibilityOrder from the child's XML attributes, with 0 as the
            // default.
            context.obtainStyledAttributes(
                set,
                R.styleable.ZMPrismConstraintLayout_Layout
            ).use { attr ->
                accessibilityOrder =
                    attr.getInt(R.styleable.ZMPrismConstraintLayout_Layout_prismAccessibilityOrder, 0)
            }
        }

        constructor() : super(WRAP_CONTENT, WRAP_CONTENT)

        constructor(width: Int, height: Int) : super(width, height)

        constructor(source: ViewGroup.LayoutParams) : super(source)

        constructor(source: ConstraintLayout.LayoutParams) : super(source as ViewGroup.LayoutParams)

        // Carries the accessibility order over in addition to what the base copy constructor
        // copies.
        constructor(source: AccessibilityLayoutParams) : super(source as ViewGroup.LayoutParams) {
            accessibilityOrder = source.accessibilityOrder
        }
    }
}
