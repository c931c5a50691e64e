/*
 * Layout that connects itself to a parent AppBarLayout when attached to a window. It takes its
 * scroll flags from the subclass's getScrollFlags and registers as the app bar's offset listener.
 * It also makes sure the app bar's CoordinatorLayout behavior is a ZMPrismAppBarLayoutBehavior.
 * onDetachedFromWindow unregisters the listener and clears the reference.
 */
package us.zoom.whiteboard

import android.content.Context
import android.util.AttributeSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import us.zoom.prism.layout.ZMPrismConstraintLayout
import us.zoom.prism.topbar.ZMPrismAppBarLayoutBehavior

abstract class AppBarAwareConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ZMPrismConstraintLayout(context, attrs, defStyleAttr, defStyleRes),
    AppBarLayout.OnOffsetChangedListener {

    var appBarLayout: AppBarLayout? = null

    open fun attachToAppBar(appBar: AppBarLayout) {
        appBarLayout = appBar
        appBar.addOnOffsetChangedListener(this)

        // Ensure the app bar uses ZMPrismAppBarLayoutBehavior
        appBar.layoutParams.let {
            if (it is CoordinatorLayout.LayoutParams) {
                var behavior = it.behavior
                // A behavior of any other type is replaced, and layoutParams is assigned again so
                // the new behavior takes effect.
                if (behavior !is ZMPrismAppBarLayoutBehavior) {
                    behavior = ZMPrismAppBarLayoutBehavior(appBar.context, null)
                    it.behavior = behavior
                    appBar.layoutParams = it
                }
            }
        }
    }

    /**
     * Only window insets are applied, with top padding always on; keyboardInsets is ignored.
     */
    final override fun applySystemBarInsets(windowInsets: Boolean, keyboardInsets: Boolean) {
        if (windowInsets) {
            EdgeToEdgeInsetsHelper().apply {
                topInsetsEnabled = { true }
            }.applyEdgeToEdgePadding(this, true)
        }
    }

    abstract fun getScrollFlags(): Int

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val parent = parent
        val lp = layoutParams
        // Nothing is connected unless the direct parent is an AppBarLayout with matching layout
        // params.
        if (parent is AppBarLayout && lp is AppBarLayout.LayoutParams) {
            lp.scrollFlags = getScrollFlags()
            attachToAppBar(parent)
        }
    }

    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        appBarLayout?.removeOnOffsetChangedListener(this)
        appBarLayout = null
    }
}
