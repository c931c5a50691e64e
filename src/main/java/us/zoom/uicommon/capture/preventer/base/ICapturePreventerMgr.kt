/*
 * Manager contract whose api comes from a generator passed to initialize, with read-only
 * share-mode state and a release call.
 */
package us.zoom.uicommon.capture.preventer.base

import us.zoom.uicommon.capture.preventer.state.ICapturePreventerStateClient
import us.zoom.whiteboard.Marker
import us.zoom.whiteboard.Readiness

interface ICapturePreventerMgr {

    val di: Marker

    val state: ICapturePreventerStateClient

    val api: Readiness?

    fun initialize(apiGenerator: () -> Readiness?)

    fun release()

}
