/*
 * Capture-prevention state observed as a ShareMode flow and changed through a suspending update.
 */
package us.zoom.uicommon.capture.preventer.state

import kotlinx.coroutines.flow.StateFlow
import us.zoom.whiteboard.ShareMode

interface ICapturePreventerStateHost {

    val capturePreventerState: StateFlow<ShareMode>

    suspend fun updateCapturePreventerState(mode: ShareMode)
}
