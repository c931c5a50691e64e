/*
 * Logs the release, then resets the capture preventer state to not ready through the host's
 * current state client.
 */
package us.zoom.whiteboard

import us.zoom.video_sdk.Logger2

internal class ReleaseCapturePreventerAction(
    private val viewModel: CapturePreventerContainer
) {
    internal suspend fun release() {

        Logger2.info("CapturePreventerDiContainerImpl", "[release]")
        viewModel.host.stateClient.value.apply {
            updateCapturePreventerState(ShareMode.NotReadyState.INSTANCE)
        }
    }
}
