package us.zoom.whiteboard

import us.zoom.internal.SimpleZoomVideoSDKDelegate
import us.zoom.video_sdk.Logger

class WebWhiteboardBridge(private val callback: EventObserver) {

    /**
     * Only web whiteboard state changes are overridden here and forwarded to the observer.
     */
    val delegate = object : SimpleZoomVideoSDKDelegate() {
        override fun notifyWebWBStateChanged(status: Int, error: String?, timestamp: Long) {
            Logger.d("ZmWebWbCallback", "notifyWebWBStateChanged")
            callback.dispatchEvent(status, error, timestamp)
        }
    }
}
