package us.zoom.whiteboard

import android.graphics.Bitmap
import android.graphics.Color
import com.belrozo.whiteboard.R
import us.zoom.prism.layout.ZMPrismFrameLayout
import us.zoom.uicommon.activity.ZMActivity

/**
 * Root view of the edge-to-edge layout.
 * + Root can sample solid color for status bar and navigation bar when an edge-to-edge config is set
 */
class EdgeToEdgeRootLayout(context: ZMActivity) :
    ZMPrismFrameLayout(context, defStyleAttr = R.attr.ZMPrismFrameLayoutStyle) {

    /**
     * Each bar is sampled at most once per view, even if the sample fails.
     */
    private var statusBarTinted = false
    private var navBarTinted = false

    init {
        id = R.id.zm_prism_edge_to_edge_root_view
    }

    /**
     * Samples the pixel color at a given absolute Y position by translating the canvas.
     */
    private fun sampleColorAt(absoluteY: Int): Int {
        // Translating by -absoluteY puts row absoluteY at pixel (0, 0), so only column 0 of that
        // row is read into the 1x1 bitmap.
        val bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        return try {
            val canvas = android.graphics.Canvas(bmp)
            canvas.translate(0f, -absoluteY.toFloat())
            draw(canvas)
            val color = bmp.getPixel(0, 0)
            color
        } catch (e: Exception) {
            e.message
            // A failed draw returns 0, which equals Color.TRANSPARENT. The caller still marks the
            // bar tinted, so there is no retry.
            0
        } finally {
            bmp.recycle()
        }
    }

    private var dispatching = false

    override fun dispatchDraw(canvas: android.graphics.Canvas) {
        // Guard against re-entrant calls. sampleColorAt() calls draw() on this View,
        // and that draw() re-enters dispatchDraw(). Without this guard it falls into an infinite recursion.
        if (!dispatching) {
            dispatching = true

            // Runs only after layout gives the view a size, and only when a config is found for
            // it.
            if (!statusBarTinted && statusBarColor == Color.TRANSPARENT
                && width != 0 && height != 0 && WindowEdgeToEdge.getEdgeToEdgeConfig(this) != null) {
                val ctx = context
                val statusBarHeight = ctx.getStatusBarHeight()
                if (statusBarHeight > 0) {
                    // Samples the content row just below the status bar.
                    statusBarColor = sampleColorAt(statusBarHeight + 1)
                    statusBarTinted = true
                }
            }

            if (!navBarTinted && navigationBarColor == Color.TRANSPARENT
                && width != 0 && height != 0 && WindowEdgeToEdge.getEdgeToEdgeConfig(this) != null) {
                val ctx = context
                val navBarHeight = ctx.getNavigationBarHeight()
                if (navBarHeight > 0) {
                    // Example: height 2400 and nav bar 120 sample row 2279, just above the nav
                    // bar.
                    val sampleY = height - navBarHeight - 1
                    navigationBarColor = sampleColorAt(sampleY)
                    navBarTinted = true
                }
            }

            dispatching = false
        }

        // Also runs during the nested draw from sampleColorAt, which is how the children reach the
        // sample bitmap.
        super.dispatchDraw(canvas)
    }
}
