/*
 * Custom AppBarLayout behavior that only lets the app bar take part in nested pre-scroll when its
 * scroll range is larger than a small density-based threshold. Otherwise it leaves pre-scroll at
 * the content's top and bottom edges unconsumed and delegates every other case to the standard
 * behavior.
 */
package us.zoom.prism.topbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout

internal class ZMPrismAppBarLayoutBehavior
constructor(context: Context? = null, attrs: AttributeSet? = null) :
    AppBarLayout.Behavior(context, attrs) {
    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int,
    ) {
        val touchSlopRatio = 2
        // Two density-independent pixels, rounded to the nearest pixel: at density 2.0 this is
        // (2*2+0.5).toInt() = 4 px, at 3.0 it is 6 px.
        val touchSlop =
            (target.context.resources.displayMetrics.density * touchSlopRatio + 0.5).toInt()
        if (child.totalScrollRange > touchSlop) {
            // top bar scrollable.
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        } else if (dy > 0 && !target.canScrollVertically(1)) {
            // block scroll at bottom.
            consumed[0] = 0
            consumed[1] = 0
        } else if (dy < 0 && !target.canScrollVertically(-1)) {
            // block overscroll at top.
            consumed[0] = 0
            consumed[1] = 0
        } else {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        }
    }
}
