/*
 * Robolectric tests for edge-to-edge windows: turning the flag on in a test activity makes both
 * system bars transparent and tags the decor view with a config, which a root layout inside the
 * activity can then find; a bar painter decides whether its view draws at all.
 */
package us.zoom.whiteboard

import android.graphics.Color
import android.os.Build
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.belrozo.whiteboard.R
import us.zoom.uicommon.activity.KitTestActivity

/** WB24: a page asks its ZMActivity for edge-to-edge: transparent bars, one config per configuration. */
@RunWith(RobolectricTestRunner::class)
class EdgeToEdgeTest {
    @Test
    fun WB24_activityGoesEdgeToEdge_whenAPageAsks() {
        val activity = Robolectric.buildActivity(KitTestActivity::class.java).setup().get()
        val decor = activity.window.decorView
        assertFalse(activity.edgeToEdgeEnabled)
        activity.edgeToEdgeEnabled = true
        assertEquals(Color.TRANSPARENT, activity.window.statusBarColor)
        assertEquals(Color.TRANSPARENT, activity.window.navigationBarColor)
        // The config is stored as a tag on the decor view under
        // zm_prism_edge_to_edge_configuration.
        val config = decor.getTag(R.id.zm_prism_edge_to_edge_configuration)
        assertNotNull(config)
        // The same configuration keeps the same config object.
        WindowEdgeToEdge.applyEdgeToEdge(activity.window)
        assertTrue(config === decor.getTag(R.id.zm_prism_edge_to_edge_configuration))
    }

    @Test
    fun rootLayoutFindsTheConfig_andPainterDrawsOnlyWithAColour() {
        val activity = Robolectric.buildActivity(KitTestActivity::class.java).setup().get()
        val root = EdgeToEdgeRootLayout(activity)
        activity.root.addView(root)
        // Before applyEdgeToEdge there is no config to find from the root; after it there is.
        assertEquals(null, WindowEdgeToEdge.getEdgeToEdgeConfig(root))
        WindowEdgeToEdge.applyEdgeToEdge(activity.window)
        assertNotNull(WindowEdgeToEdge.getEdgeToEdgeConfig(root))

        val painter = SystemBarColorPainter(root)
        root.setWillNotDraw(true)
        // A top colour of 0 keeps willNotDraw true; a real colour turns drawing on.
        painter.topColor = 0
        assertTrue("no colour, no drawing", root.willNotDraw())
        painter.topColor = Color.RED
        assertFalse(root.willNotDraw())
        assertEquals(Color.RED, painter.topColor)
    }
}
