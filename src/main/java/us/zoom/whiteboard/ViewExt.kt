package us.zoom.whiteboard

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children

fun <T : View> T.setInsetsListener(
    listener: (view: T, insets: WindowInsetsCompat, padding: PaddingSnapshot) -> Unit
) {
    // Padding is captured once, at call time. The listener can then add insets to the original
    // padding instead of to padding already grown by earlier insets.
    val padding = PaddingSnapshot(
        paddingLeft,
        paddingTop,
        paddingRight,
        paddingBottom
    )

    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        listener(this, insets, padding)
        // Insets are returned unconsumed, so child views still receive them.
        insets
    }

    // Without this request the listener may not run until the next insets dispatch.
    requestInsetsWhenAttached()
}

fun View.setBackgroundKeepingPadding(bg: Drawable) {
    // Assigning a background can replace the padding with the drawable's own padding, so the old
    // values are restored afterwards.
    val paddingStart = paddingLeft
    val paddingTop = paddingTop
    val paddingEnd = paddingRight
    val paddingBottom = paddingBottom
    background = bg
    setPadding(
        paddingStart,
        paddingTop,
        paddingEnd,
        paddingBottom
    )
}

/**
 * Recursively collect all child views in the view hierarchy
 * @param viewGroup The root view group to traverse
 * @return List of all child views including nested ones
 */
fun collectChildViews(viewGroup: ViewGroup, result: MutableList<View>? = null): List<View> {
    // The same list is passed down the recursion. Order is pre-order: each parent comes before its
    // descendants.
    val views = result ?: mutableListOf()
    for (child in viewGroup.children) {
        views.add(child)
        if (child is ViewGroup) {
            collectChildViews(child, views)
        }
    }
    return views
}

fun View.requestInsetsWhenAttached() {
    if (isAttachedToWindow) {
        requestApplyInsets()
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                // The listener removes itself, so insets are requested only on the first attach.
                view.removeOnAttachStateChangeListener(this)
                view.requestApplyInsets()
            }

            override fun onViewDetachedFromWindow(view: View) = Unit
        })
    }
}

/**
 * Find SwitchCompat child view in the view hierarchy
 * @param viewGroup The root view group to search
 * @return The SwitchCompat view if found, null otherwise
 */
fun findSwitchCompat(viewGroup: ViewGroup): SwitchCompat? {
    // Depth-first search. A SwitchCompat nested under an earlier child is found before one in a
    // later sibling.
    for (i in 0 until viewGroup.childCount) {
        val child = viewGroup.getChildAt(i)
        if (child is SwitchCompat) {
            return child
        }
        if (child is ViewGroup) {
            val result = findSwitchCompat(child)
            if (result != null) {
                return result
            }
        }
    }
    return null
}
