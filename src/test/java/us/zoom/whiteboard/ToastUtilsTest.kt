/*
 * Robolectric tests of ToastUtils, which keeps the toast it shows in currentToast until a task on
 * the main looper clears it. Each test resets the app context and currentToast, then advances the
 * paused main looper by fixed steps. In the first test, the short toast must be gone after 1.1 s.
 * In the second, the long toast must still be there at 2 s and gone at 3.1 s.
 */
package us.zoom.whiteboard

import android.widget.TextView
import android.widget.Toast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** WB20: short and long toasts, and how long they stay. */
@RunWith(RobolectricTestRunner::class)
class ToastUtilsTest {
    @Before
    fun setUp() {
        AppContextHolder.context = RuntimeEnvironment.getApplication()
        // Clears a toast left over from an earlier test, so the not-null checks only see this
        // test's toast.
        ToastUtils.currentToast = null
    }

    @Test
    fun WB20_shortToastShows_andIsCancelledAfterASecond() {
        ToastUtils.showToast("Saved", Toast.LENGTH_SHORT, null)
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        assertNotNull(ToastUtils.currentToast)
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertNull(ToastUtils.currentToast)
    }

    @Test
    fun longTextUsesTheToastLayout_andStaysThreeSeconds() {
        val text = "The whiteboard was exported to your downloads folder as a PDF file."
        ToastUtils.showToast(text, Toast.LENGTH_LONG, null)
        // In this case the toast carries a custom view, and the message is read from that view's
        // text child.
        val view = ToastUtils.currentToast!!.view!!
        assertEquals(text, view.findViewById<TextView>(com.belrozo.whiteboard.R.id.text)!!.text.toString())
        // Looper time adds up across calls: 2000 ms here plus 1100 ms below puts the clock at 3.1
        // s, just past a three-second lifetime.
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertNotNull(ToastUtils.currentToast)
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertNull(ToastUtils.currentToast)
    }
}
