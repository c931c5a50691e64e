/*
 * Context helpers: one walks the ContextWrapper chain to reach the hosting Activity's window, the
 * other wraps a context in the theme overlay named by the prismThemeOverlay attribute.
 */
package us.zoom.whiteboard

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.Window
import androidx.appcompat.view.ContextThemeWrapper
import com.belrozo.whiteboard.R

fun Context.findWindow(): Window? {
    var current: Context? = this
    var activity: Activity? = null
    // Stops at the first Activity; if the innermost base context is not a wrapper and no Activity
    // was met, the result is null.
    while (current is ContextWrapper) {
        if (current is Activity) {
            activity = current
            break
        }
        current = current.baseContext
    }
    return activity?.window
}

fun Context.wrapWithThemeOverlay(
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
): Context {
    val typedArray = obtainStyledAttributes(
        attrs,
        intArrayOf(R.attr.prismThemeOverlay),
        defStyleAttr,
        defStyleRes
    )
    val themeOverlayResId = typedArray.getResourceId(0, 0)
    typedArray.recycle()
    // Returns the context unchanged when it already carries this overlay, so a second identical
    // wrapper is never stacked.
    val isAlreadyWrapped = this is ContextThemeWrapper && this.themeResId == themeOverlayResId
    if (themeOverlayResId == 0 || isAlreadyWrapped) {
        return this
    }
    val wrapper = ContextThemeWrapper(this, themeOverlayResId)
    val themeAttrArray = obtainStyledAttributes(attrs, intArrayOf(android.R.attr.theme))
    val themeResId = themeAttrArray.getResourceId(0, 0)
    themeAttrArray.recycle()
    if (themeResId != 0) {
        // The view's own android:theme is applied last with force true, so its values override the
        // overlay's.
        wrapper.theme.applyStyle(themeResId, true)
    }
    return wrapper
}
