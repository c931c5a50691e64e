package us.zoom.whiteboard

import us.zoom.video_sdk.Logger2

/**
 * Forwards [EventObserver] calls to the [NativeApi] returned by [apiInvoke],
 * logging when the api isn't available.
 */
class NativeSinkUseCase(val apiInvoke: () -> NativeApi?) : EventObserver {

    /**
     * The api is resolved on every event, so one that becomes available later is picked up. While
     * it is null, the event is logged and dropped.
     */
    override fun dispatchEvent(eventType: Int, data: String?, userId: Long) {
        val api = apiInvoke()
        if (api == null) {
            Logger2.error("WebWbNativeSinkUseCase", "api is null")
        }
        api?.notifyWebWBStateChanged(eventType, data, userId)
    }

    override fun dispatchFlag(enabled: Boolean) {
        val api = apiInvoke()
        if (api == null) {
            Logger2.error("WebWbNativeSinkUseCase", "api is null")
        }
        api?.showCloudWhiteboardUI(enabled)
    }
}
