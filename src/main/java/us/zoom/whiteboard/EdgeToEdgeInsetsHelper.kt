/*
 * Pads a view so its content clears the system bars when drawn edge to edge, keeping the view's
 * own padding as the base. applyEdgeToEdgePadding records the original padding in a view tag and
 * installs a window-insets listener that recomputes padding from that base on every insets pass.
 * It can also apply an estimated padding at once, and it attaches a layout listener that requests
 * a new insets pass when an enabled edge moves. The two toggles are lambdas read at each pass, so
 * changing them takes effect on the next recomputation.
 */
package us.zoom.whiteboard

import android.view.View

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.belrozo.whiteboard.R

class EdgeToEdgeInsetsHelper {

    /**
     * Top and bottom inset padding is added only while these return true; left and right system
     * bar insets are always added.
     */
    var topInsetsEnabled: () -> Boolean = alwaysFalse
    var bottomInsetsEnabled: () -> Boolean = alwaysFalse

    fun applyEdgeToEdgePadding(targetView: View, applyPadding: Boolean) {
        // On the first call the current padding is saved into the tag. Later calls restore the
        // view to that snapshot first, so repeated calls never stack inset padding on top of
        // earlier results.
        val initialPaddings = targetView.getTag(R.id.zm_prism_edge_to_edge_view_initial_padding)
            .let { tag ->
                if (tag is PaddingSnapshot) {
                    targetView.setPadding(
                        tag.left,
                        tag.top,
                        tag.right,
                        tag.bottom
                    )
                    tag
                } else {
                    PaddingSnapshot(
                        targetView.paddingLeft,
                        targetView.paddingTop,
                        targetView.paddingRight,
                        targetView.paddingBottom
                    ).also { initialPaddings ->
                        targetView.setTag(R.id.zm_prism_edge_to_edge_view_initial_padding, initialPaddings)
                    }
                }
            }
        // Allocated once per call and reused by every insets pass of this listener for
        // getLocationOnScreen.
        val tmpLocationArray = IntArray(2)
        ViewCompat.setOnApplyWindowInsetsListener(targetView) { view, insets ->
            if (!view.isLaidOut) {
                // Before the first layout the screen position is unknown, so insets pass through
                // without touching padding; the layout listener asks for them again.
                return@setOnApplyWindowInsetsListener insets
            }

            val systemBars = insets.getInsets(
                WindowInsetsCompat.Type.systemBars()
            )
            val x = systemBars.left + initialPaddings.left
            // The top inset applies only if the view's top sits at screen y 0. Example: top
            // padding 16 and a status bar inset of 80 give y = 96 for a view at the top of the
            // screen, and just 16 for a view that starts lower.
            val statusBarPadding: Int = if (topInsetsEnabled()) {
                if (view.isLaidOut) {
                    view.getLocationOnScreen(tmpLocationArray)
                    if (tmpLocationArray[1] == 0) {
                        systemBars.top
                    } else {
                        0
                    }
                } else {
                    0
                }
            } else {
                0
            }
            val y = statusBarPadding + initialPaddings.top
            val z = systemBars.right + initialPaddings.right
            val navigationBarPadding: Int = if (bottomInsetsEnabled()) {
                if (view.isLaidOut) {
                    view.getLocationOnScreen(tmpLocationArray)
                    // The bottom inset applies only if the view's bottom lands exactly on the
                    // screen height. Example: a view at y 200 with height 2000 on a 2400-pixel
                    // screen ends at 2200, so it gets no navigation bar padding.
                    if ((tmpLocationArray[1] + view.height) == DisplayUtils.getScreenHeight(view.context)) {
                        systemBars.bottom
                    } else {
                        0
                    }
                } else {
                    0
                }
            } else {
                0
            }
            val w = navigationBarPadding + initialPaddings.bottom
            view.setPadding(x, y, z, w)
            // Insets are returned unconsumed, so child views still receive them.
            insets
        }

        // Adds DisplayUtils bar heights to the just-restored base padding right away, without the
        // position checks. The next insets pass overwrites this with the computed values.
        if (applyPadding) {
            val paddingLeft = targetView.paddingLeft
            val paddingTop = targetView.paddingTop + if (topInsetsEnabled()) {
                DisplayUtils.getStatusBarHeight(targetView.context)
            } else {
                0
            }
            val paddingRight = targetView.paddingRight
            val paddingBottom = targetView.paddingBottom + if (bottomInsetsEnabled()) {
                DisplayUtils.getNavigationBarHeight(targetView.context)
            } else {
                0
            }

            targetView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        }
        (targetView.getTag(R.id.zm_prism_edge_to_edge_view_layout_listener).let { listener ->
            if (listener is View.OnLayoutChangeListener) {
                listener
            } else {
                null
            }
        } ?: object : View.OnLayoutChangeListener {
            // Returns early when the view is laid out and neither enabled edge moved; otherwise it
            // forces a new insets pass so the position checks run again. The listener is kept in a
            // tag and reused, so repeated calls register the same object rather than a new one.
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                val view = v ?: return
                if (view.isLaidOut &&
                    (!topInsetsEnabled() || top == oldTop) &&
                    (!bottomInsetsEnabled() || bottom == oldBottom)
                ) {
                    return
                }

                ViewCompat.requestApplyInsets(view)
            }
        }.also { observer ->
            targetView.setTag(R.id.zm_prism_edge_to_edge_view_layout_listener, observer)
        }).let { observer ->
            targetView.addOnLayoutChangeListener(observer)
        }
    }

    companion object {
        /**
         * Default toggle value; assign alwaysTrue to a toggle to enable that edge.
         */
        val alwaysFalse = {
            false
        }

        val alwaysTrue = {
            true
        }
    }
}
