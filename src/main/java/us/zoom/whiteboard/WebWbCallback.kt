package us.zoom.whiteboard

import us.zoom.sdk.ZoomVideoSDKDelegate

/** The SDK listener through which the core's whiteboard state reaches the bridge. */
class WebWbCallback(bridge: WebWhiteboardBridge) {
    val sdkListener: ZoomVideoSDKDelegate = bridge.delegate
}
