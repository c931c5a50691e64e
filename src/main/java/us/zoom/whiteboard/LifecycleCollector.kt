/*
 * Collects the capture-preventer state flow into a CapturePreventerCollector while the activity's
 * lifecycle is at least the given state. repeatOnLifecycle cancels collection when the lifecycle
 * drops below that state and reruns the block, re-reading the flow, each time it returns.
 */
package us.zoom.whiteboard

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import us.zoom.uicommon.activity.ZMActivity

internal class LifecycleCollector(private val activity: ZMActivity,
                                  private val state: Lifecycle.State,
                                  private val viewModel: CapturePreventerContainer,
                                  private val hostActivity: ZMActivity) {
    suspend fun collectWhileStarted() {
        activity.lifecycle.repeatOnLifecycle(state) {
            // The cast throws ClassCastException if the host's stateClient value is not a
            // CapturePreventerStateImpl.
            val stateFlow = (viewModel.host.stateClient.value as CapturePreventerStateImpl).state
            stateFlow.collect(CapturePreventerCollector(viewModel, hostActivity))
        }
    }
}
