package us.zoom.whiteboard

import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources

/**
 * Sets a text view's compound drawables from resource ids (0 = none), loaded with the view's theme
 * so that vector and themed drawables work; the prism text views route their id setters here.
 */
class CompoundDrawableHelper(private val view: TextView) {

    fun setRelativeIntrinsicBounds(start: Int, top: Int, end: Int, bottom: Int) {
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(load(start), load(top), load(end), load(bottom))
    }

    fun setIntrinsicBounds(left: Int, top: Int, right: Int, bottom: Int) {
        view.setCompoundDrawablesWithIntrinsicBounds(load(left), load(top), load(right), load(bottom))
    }

    private fun load(resId: Int) = if (resId != 0) AppCompatResources.getDrawable(view.context, resId) else null
}
