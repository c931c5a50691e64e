/*
 * Paints solid color bands into a host view where it extends under the status bar and navigation
 * bar, and sets the matching bar icon appearance on the window. Setting topColor or bottomColor to
 * a new value enables drawing on the host and invalidates it, and drawSystemBarColors then paints
 * onto the canvas it is given. A color of 0 switches that band off, and with both at 0 nothing is
 * drawn.
 */
package us.zoom.whiteboard

import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

class SystemBarColorPainter(private val hostView: View) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Reused on every draw as the output array for getLocationOnScreen.
     */
    private val screenLocation = IntArray(2)

    init {
        paint.style = Paint.Style.FILL_AND_STROKE
    }

    var topColor: Int = 0
        set(color) {
            if (field != color) {
                field = color
                // Clearing will-not-draw lets the host's own draw pass run, so the new color can
                // actually be painted.
                hostView.setWillNotDraw(false)
                hostView.invalidate()
            }
        }

    var bottomColor: Int = 0
        set(color) {
            if (field != color) {
                field = color
                hostView.setWillNotDraw(false)
                hostView.invalidate()
            }
        }

    fun drawSystemBarColors(canvas: Canvas) {
        if (topColor == 0 && bottomColor == 0) {
            return
        }

        val windowInsets = hostView.rootView.rootWindowInsets ?: return

        hostView.getLocationOnScreen(screenLocation)

        // 將 View 的座標轉換為螢幕的座標
        val viewTop = screenLocation[1]
        val viewBottom = viewTop + hostView.height
        val context = hostView.context
        // 取得螢幕高度
        val displayHeight = DisplayUtils.getDisplayHeight(context)

        // 取得上方控制列的高度
        val insetsTop = WindowInsetsCompat.toWindowInsetsCompat(windowInsets)
            .getInsets(WindowInsetsCompat.Type.systemBars())
            .top

        // The top band is drawn only when the view starts at screen y 0, the inset is positive and
        // the top padding covers the inset; with a 72px inset and 72px padding it fills rows 0 to
        // 72.
        if (topColor != 0 && viewTop == 0 && hostView.paddingTop >= insetsTop && insetsTop > 0) {
            paint.color = topColor
            canvas.drawRect(
                0.0f,
                0.0f,
                hostView.width.toFloat(),
                insetsTop.toFloat(),
                paint
            )

            val window = hostView.context.findWindow()
            // Luminance above 0.5 turns on light status bar appearance, which gives dark icons
            // over a bright band.
            val isTopColorDark = topColor != 0 && ColorUtils.calculateLuminance(topColor) > 0.5

            window?.let {
                val insetsController = WindowCompat.getInsetsController(it, it.decorView)
                insetsController.isAppearanceLightStatusBars = isTopColorDark
            }
        }

        // 取得下方控制列的高度
        val insetsBottom = WindowInsetsCompat.toWindowInsetsCompat(windowInsets)
            .getInsets(WindowInsetsCompat.Type.systemBars())
            .bottom

        // The bottom band needs the view's bottom to equal the height DisplayUtils reports, plus
        // the same inset and padding test, and fills the last insetsBottom rows of the view.
        if (bottomColor != 0 && viewBottom == displayHeight && hostView.paddingBottom >= insetsBottom && insetsBottom > 0) {
            paint.color = bottomColor
            canvas.drawRect(
                0.0f,
                (hostView.height - insetsBottom).toFloat(),
                hostView.width.toFloat(),
                hostView.height.toFloat(),
                paint
            )

            val window = hostView.context.findWindow()
            val isBottomColorDark =
                bottomColor != 0 && ColorUtils.calculateLuminance(bottomColor) > 0.5

            window?.let {
                val insetsController = WindowCompat.getInsetsController(it, it.decorView)
                insetsController.isAppearanceLightNavigationBars = isBottomColorDark
            }
        }
    }
}
