/*
 * Robolectric tests for the capture preventer: an activity and dialogs are enrolled in the
 * container behind CapturePreventerMgrFacade.di, the share mode is pushed through its state, and
 * the tests read FLAG_SECURE from each window. The readiness lambda reads the ready field on every
 * call, so a test can switch readiness midway; setUp initializes the facade and tearDown releases
 * it.
 */
package us.zoom.whiteboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import us.zoom.uicommon.activity.KitTestActivity
import us.zoom.uicommon.fragment.ZMBaseBottomSheetFragment
import us.zoom.uicommon.fragment.ZMDialogFragment

/** WB17/U11: the capture preventer sets FLAG_SECURE on the windows it covers while sharing is secure, and clears it. */
@RunWith(RobolectricTestRunner::class)
class CapturePreventerTest {
    private var ready = true

    @Before
    fun setUp() {
        CapturePreventerMgrFacade.initialize { Readiness { ready } }
    }

    @After
    fun tearDown() {
        CapturePreventerMgrFacade.release()
        // Idling runs whatever release queued on the main looper before the next test starts.
        ShadowLooper.idleMainLooper()
    }

    private fun secure(window: android.view.Window) =
        window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0

    private fun setMode(mode: ShareMode) {
        // Casts the facade's di to reach the state; runBlocking waits for the update to finish,
        // and idling then runs any main-looper work it queued before the caller asserts.
        val container = CapturePreventerMgrFacade.di as CapturePreventerContainer
        runBlocking { container.state.updateCapturePreventerState(mode) }
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun WB17_enrolledActivityAndDialog_followTheShareMode() {
        val controller = Robolectric.buildActivity(KitTestActivity::class.java).setup()
        val activity = controller.get()
        val container = CapturePreventerMgrFacade.di as CapturePreventerContainer
        container.enrollActivity(activity)
        val dialog = ViewDialog()
        // showNow creates the dialog and its window at once, so it can be enrolled and its window
        // read.
        dialog.showNow(activity.supportFragmentManager, "d")
        container.enrollDialogFragment(dialog)
        ShadowLooper.idleMainLooper()

        setMode(ShareMode.SecureModeState.INSTANCE)
        assertTrue(secure(activity.window))
        assertTrue(secure(dialog.dialog!!.window!!))

        // Screen-share mode clears the flag on both windows.
        setMode(ShareMode.ScreenShareModeState.INSTANCE)
        assertEquals(false, secure(activity.window))
        assertEquals(false, secure(dialog.dialog!!.window!!))
    }

    @Test
    fun notReadyApi_leavesTheFlag_ignoredDialogsAreSkipped_releaseResetsTheState() {
        val activity = Robolectric.buildActivity(KitTestActivity::class.java).setup().get()
        val container = CapturePreventerMgrFacade.di as CapturePreventerContainer
        container.enrollActivity(activity)
        ready = false
        // With readiness false, Secure mode leaves the activity window without the flag.
        setMode(ShareMode.SecureModeState.INSTANCE)
        assertEquals(false, secure(activity.window))

        ready = true
        val ignored = IgnoredDialog()
        ignored.showNow(activity.supportFragmentManager, "ignored")
        container.enrollDialogFragment(ignored)
        // The state is already Secure from the not-ready step; passing through Unrestricted gives
        // it a new Secure value while ready is true.
        setMode(ShareMode.UnrestrictedModeState.INSTANCE)
        setMode(ShareMode.SecureModeState.INSTANCE)
        assertTrue(secure(activity.window))
        assertEquals(false, secure(ignored.dialog!!.window!!))

        val sheet = IgnoredSheet()
        sheet.showNow(activity.supportFragmentManager, "sheet")
        // The sheet is never enrolled here; with ignoreCapturePreventer true its window stays
        // without the flag.
        setMode(ShareMode.UnrestrictedModeState.INSTANCE)
        setMode(ShareMode.SecureModeState.INSTANCE)
        assertEquals("an ignoring bottom sheet is skipped too", false, secure(sheet.dialog!!.window!!))

        CapturePreventerMgrFacade.release()
        ShadowLooper.idleMainLooper()
        // Release puts the state back to NotReadyState; the facade is initialized again so
        // tearDown releases an initialized facade, as in the other test.
        assertEquals(ShareMode.NotReadyState.INSTANCE, container.state.capturePreventerState.value)
        CapturePreventerMgrFacade.initialize { Readiness { ready } }
    }
}

/** A dialog fragment with a view: only those are enrolled (the collection follows the view's lifecycle). */
open class ViewDialog : ZMDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)
}

class IgnoredDialog : ViewDialog() {
    /**
     * Opting out: the dialog is enrolled, yet its window must stay without FLAG_SECURE.
     */
    override fun ignoreCapturePreventer() = true
}

class IgnoredSheet : ZMBaseBottomSheetFragment() {
    override fun onGetContentView(inflater: LayoutInflater, container: ViewGroup?): View = FrameLayout(inflater.context)
    override fun ignoreCapturePreventer() = true
}
