/*
 * Starts the whiteboard share flow. WebWbLauncher checks share and host state through the
 * session's whiteboard API, then either shows a tip dialog or sets a flag in an activity-scoped
 * view model. The flag's observer continues by stopping all normal shares. On each launch the flag
 * is reset to null, its observers are removed and a new one is added. A null flag is ignored, so
 * only a value set after the reset moves the flow on.
 */
package us.zoom.whiteboard

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import us.zoom.component.features.webwhiteboard.dialog.ZmOpenWhiteboardTipDialog
import us.zoom.internal.SDKApplication
import us.zoom.video_sdk.Logger2

abstract class WebWbIntent() {

    /**
     * Prints the runtime class name, so the launch log shows which intent started the flow.
     */
    override fun toString(): String {
        return this.javaClass.name
    }

    object WebWbLauncher {
        private const val TAG = "WebWbLauncher"

        fun launch(activity: FragmentActivity) {
            val intent: WebWbIntent = StartShareIntent

            Logger2.info(TAG, "launcherWebWb $intent")

            // Scoped to the activity, so the flag keeps its value between launches. LiveData hands
            // a new observer the current value, so without the reset a leftover true would
            // continue at once.
            val viewModel = ViewModelProvider(activity).get(BooleanStateViewModel::class.java)
            viewModel.flag.value = null
            viewModel.flag.removeObservers(activity)
            viewModel.flag.observe(activity, Observer<Boolean?> {
                onLaunchContinue(intent, activity, it)
            })

            Logger2.info(TAG, "checkAllowOpen")

            // A null or non-WebWbSinkUseCase session value makes this cast throw.
            val wMgr = WhiteboardState.eventBus.session.value as WebWbSinkUseCase
            val api1 = wMgr.api
            // Share active and occupied shows tip 11 and stops. Otherwise only the host goes on:
            // others get tip 7; the host whose own share runs gets the continue tip 1, the host
            // with no share continues at once.
            if (api1?.isShareActive() == true) {
                val api2 = wMgr.api
                if (api2?.isShareOccupied() == true) {
                    ZmOpenWhiteboardTipDialog.show(activity, 11)
                    return
                }
            }

            val api3 = wMgr.api
            val api4 = wMgr.api
            // Example: a non-host gets tip 7 even with no share running; a host gets tip 1 when a
            // share is active but not occupied.
            if (api3?.isHost() != true) {
                ZmOpenWhiteboardTipDialog.show(activity, 7)
            } else if (api4?.isShareActive() == true) {
                ZmOpenWhiteboardTipDialog.show(activity, 1)
            } else {
                // The only path that continues directly: the observer calls onLaunchContinue with
                // true.
                viewModel.flag.value = true
            }
        }

        /**
         * b is the flag value; null is the reset state from launch and stops here.
         */
        fun onLaunchContinue(intent: WebWbIntent, activity: FragmentActivity, b: Boolean?) {
            if (b == null) return

            Logger2.info(TAG, "continue event $intent fromStart=$b")

            val sdkApplication: SDKApplication? = WhiteboardState.sdkApplication

            Logger2.info(TAG, "stopAllNormalShare")
            val wMgr = WhiteboardState.eventBus.session.value as WebWbSinkUseCase
            val api1 = wMgr.api
            val api2 = wMgr.api
            // A null api skips the stop.
            api2?.stopAllNormalShare()
        }
    }
}

/** The intent to start sharing a whiteboard. */
object StartShareIntent : WebWbIntent()
