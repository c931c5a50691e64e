package us.zoom.whiteboard

import android.graphics.PorterDuff

/** Maps a tint-mode attribute value (the platform's and Material's numbering) to its PorterDuff mode. */
object TintModeMapper {
    fun getTintModeOrNull(value: Int): PorterDuff.Mode? = when (value) {
        3 -> PorterDuff.Mode.SRC_OVER
        5 -> PorterDuff.Mode.SRC_IN
        9 -> PorterDuff.Mode.SRC_ATOP
        14 -> PorterDuff.Mode.MULTIPLY
        15 -> PorterDuff.Mode.SCREEN
        16 -> PorterDuff.Mode.ADD
        else -> null
    }
}
