/*
 * Collects a flow of share modes and toggles the activity window's FLAG_SECURE. The secure mode
 * sets the flag, the unrestricted and screen-share modes clear it, and any other mode leaves the
 * window unchanged. Each change happens only when the whiteboard host's api reports ready.
 */
package us.zoom.whiteboard

import android.view.WindowManager
import kotlinx.coroutines.flow.FlowCollector
import us.zoom.uicommon.activity.ZMActivity

class CapturePreventerCollector<T>(
    val whiteboard: CapturePreventerContainer,
    val activity: ZMActivity
)  : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast throws if an emitted value is not a ShareMode.
        when(value as ShareMode) {
            ShareMode.SecureModeState.INSTANCE -> {
                activity.window?.apply {
                    if (whiteboard.host.api?.isReady() == true) {
                        setFlags(
                            WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE
                        )
                    }
                }
            }
            ShareMode.UnrestrictedModeState.INSTANCE, ShareMode.ScreenShareModeState.INSTANCE -> {
                activity.window?.apply {
                    if (whiteboard.host.api?.isReady() == true) {
                        clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    }
                }
            }
            else -> {
            }
        }
    }
}
