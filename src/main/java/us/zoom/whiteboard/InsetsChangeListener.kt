package us.zoom.whiteboard

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Hands each window-insets change of the view it is attached to on to [callback] (while set),
 * leaving the insets to the view.
 */
class InsetsChangeListener(var callback: ((WindowInsetsCompat) -> Unit)?) {
    fun attach(view: View) {
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            callback?.invoke(insets)
            ViewCompat.onApplyWindowInsets(v, insets)
        }
        ViewCompat.requestApplyInsets(view)
    }
}
