/*
 * Extends CoordinatorLayout so it can optionally pad itself for system bar insets and paint status
 * and navigation bar colors. The init block first reads the inset-fitting flags and, when either
 * is set, applies edge-to-edge padding for just those edges. It then reads the two bar colors and
 * creates a bar drawer only if one of them is nonzero. The color properties create the drawer on
 * first assignment, and onDraw has it paint after the normal drawing.
 */
package us.zoom.prism.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.use
import com.belrozo.whiteboard.R
import us.zoom.whiteboard.DefaultSystemBarDrawer
import us.zoom.whiteboard.DrawableBackgroundHolder
import us.zoom.whiteboard.EdgeToEdgeInsetsHelper
import us.zoom.whiteboard.SystemBarColorHolder

open class ZMPrismCoordinatorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr), SystemBarColorHolder {

    private val backgroundDelegate = DrawableBackgroundHolder(this)

    /**
     * Null until a nonzero color attribute is found or a color setter runs. While it is null, no
     * bar colors are painted and both getters return 0.
     */
    private var systemBarDrawer: DefaultSystemBarDrawer? = null

    init {
        // Both flags default to false. The style resource argument is 0 here, so values come only
        // from the XML attributes and the defStyleAttr theme attribute.
        val (applyTopInset, applyBottomInset) = context.obtainStyledAttributes(
            attrs,
            R.styleable.ZMPrismSystemBarFitter,
            defStyleAttr,
            0
        ).use { attr ->
            attr.getBoolean(R.styleable.ZMPrismSystemBarFitter_prismFitsTopInsets, false) to
                attr.getBoolean(R.styleable.ZMPrismSystemBarFitter_prismFitsBottomInsets, false)
        }
        // Follows the same rule as ZMPrismConstraintLayout.applySystemBarInsets, but inline, so
        // subclasses cannot override it.
        if (applyTopInset || applyBottomInset) {
            EdgeToEdgeInsetsHelper().apply {
                if (applyTopInset) {
                    topInsetsEnabled = EdgeToEdgeInsetsHelper.alwaysTrue
                }
                if (applyBottomInset) {
                    bottomInsetsEnabled = EdgeToEdgeInsetsHelper.alwaysTrue
                }
            }.applyEdgeToEdgePadding(this, true)
        }
        systemBarDrawer = context.obtainStyledAttributes(
            attrs,
            R.styleable.ZMPrismSystemBarDrawer,
            defStyleAttr,
            0
        ).use { attr ->
            val statusBarColor = attr.getColor(R.styleable.ZMPrismSystemBarDrawer_prismStatusBarColor, 0)
            val navigationBarColor =
                attr.getColor(R.styleable.ZMPrismSystemBarDrawer_prismNavigationBarColor, 0)
            // A color of 0 counts as unset. For example, when neither attribute is present no
            // drawer is created and onDraw skips bar painting.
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
     * The getter reports 0 when there is no drawer. The setter creates and keeps a drawer on first
     * assignment, even when the value is 0.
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

    final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawn after super.onDraw, so the bar colors are painted over the layout's own content.
        systemBarDrawer?.drawSystemBarColors(canvas)
    }

    /**
     * Routes the resource through the DrawableBackgroundHolder instead of the default View
     * handling.
     */
    override fun setBackgroundResource(resId: Int) {
        backgroundDelegate.applyBackground(resId)
    }
}
