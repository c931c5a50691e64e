/*
 * Host side of capture prevention: optional readiness api, writable state, optional coroutine
 * scope.
 */
package us.zoom.uicommon.capture.preventer.base

import kotlinx.coroutines.CoroutineScope
import us.zoom.uicommon.capture.preventer.state.ICapturePreventerStateHost
import us.zoom.whiteboard.Readiness

interface ICapturePreventerHost {

    val api: Readiness?

    val state: ICapturePreventerStateHost

    val lifecycleScope: CoroutineScope?

}
