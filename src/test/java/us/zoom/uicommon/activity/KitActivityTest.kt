package us.zoom.uicommon.activity

import android.view.View
import org.junit.Before
import org.robolectric.Robolectric

/** Base of the widget tests: a started KitTestActivity, and placing views in it. */
abstract class KitActivityTest {
    protected lateinit var activity: KitTestActivity

    @Before
    fun startActivity() {
        activity = Robolectric.buildActivity(KitTestActivity::class.java).setup().get()
    }

    protected fun <T : View> attach(view: T, w: Int = 600, h: Int = 600): T = activity.attach(view, w, h)

    protected fun layout(view: View, w: Int = 1080, h: Int = 1920) = KitTestActivity.layOut(view, w, h)
}
