/*
 * Holds the current share mode as a state flow that starts in the not-ready state, and serves both
 * as the host that changes it and the client that reads it. Callers change it only through the
 * suspending update, which logs each call and skips values equal to the current one.
 */
package us.zoom.whiteboard

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import us.zoom.uicommon.capture.preventer.state.ICapturePreventerStateClient
import us.zoom.uicommon.capture.preventer.state.ICapturePreventerStateHost
import us.zoom.video_sdk.Logger2

class CapturePreventerStateImpl : ICapturePreventerStateClient, ICapturePreventerStateHost {

    private val mutableState = MutableStateFlow<ShareMode>(ShareMode.NotReadyState.INSTANCE)

    val state = mutableState.asStateFlow()

    override val capturePreventerState: StateFlow<ShareMode>
        get() = state

    /**
     * A StateFlow already ignores equal values, so this check mainly decides which of the two log
     * lines is written.
     */
    override suspend fun updateCapturePreventerState(newState: ShareMode) {
        val currentState = mutableState.value
        if (currentState == newState) {
            Logger2.info("CapturePreventerStateImpl", "[updateCapturePreventerState] not changed ($currentState)")
            return
        }
        Logger2.info("CapturePreventerStateImpl", "[updateCapturePreventerState] from $currentState to $newState")
        mutableState.emit(newState)
    }
}
