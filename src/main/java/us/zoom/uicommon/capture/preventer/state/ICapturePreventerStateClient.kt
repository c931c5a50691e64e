/*
 * Read-only capture-prevention state, observed as a ShareMode StateFlow.
 */
package us.zoom.uicommon.capture.preventer.state

import kotlinx.coroutines.flow.StateFlow
import us.zoom.whiteboard.ShareMode

interface ICapturePreventerStateClient {

    val capturePreventerState: StateFlow<ShareMode>
}
