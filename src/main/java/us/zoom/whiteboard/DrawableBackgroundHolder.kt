package us.zoom.whiteboard

import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat

class DrawableBackgroundHolder(val view: View) : ViewHolderBase() {
    fun applyBackground(@DrawableRes backgroundId: Int) {
        // With a null theme, theme attributes inside the drawable are not resolved. Id 0 means no
        // background.
        view.background =
            if (backgroundId == 0) null else ResourcesCompat.getDrawable(view.context.resources, backgroundId, null)
    }
}
