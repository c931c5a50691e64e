/*
 * Forwards every ICapturePreventerMgr member to one CapturePreventerMgrImpl created with this
 * object, so all callers share a single manager and its initialize/release state.
 */
package us.zoom.whiteboard

import us.zoom.uicommon.capture.preventer.base.ICapturePreventerMgr
import us.zoom.uicommon.capture.preventer.state.ICapturePreventerStateClient

object CapturePreventerMgrFacade : ICapturePreventerMgr {
    private val impl: CapturePreventerMgrImpl =
        CapturePreventerMgrImpl()

    override val api: Readiness?
        get() = impl.api

    override val di: Marker
        get() = impl.di

    override val state: ICapturePreventerStateClient
        get() = impl.state

    override fun initialize(apiGenerator: () -> Readiness?) {
        impl.initialize(apiGenerator)
    }

    override fun release() {
        impl.release()
    }
}
