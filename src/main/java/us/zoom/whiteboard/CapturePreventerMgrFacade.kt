package us.zoom.whiteboard

import us.zoom.uicommon.capture.preventer.base.ICapturePreventerMgr
import us.zoom.uicommon.capture.preventer.state.ICapturePreventerStateClient

/**
 * All callers share this single impl instance and its state.
 */
object CapturePreventerMgrFacade : ICapturePreventerMgr {
    private val impl: CapturePreventerMgrImpl =
        CapturePreventerMgrImpl()

    override fun getApi(): Readiness? = impl.getApi()

    override fun getDi(): Marker = impl.getDi()

    override fun getState(): ICapturePreventerStateClient = impl.getState()

    override fun initialize(apiGenerator: () -> Readiness?) {
        impl.initialize(apiGenerator)
    }

    override fun release() {
        impl.release()
    }
}
