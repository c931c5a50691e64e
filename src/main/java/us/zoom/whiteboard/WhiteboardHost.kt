package us.zoom.whiteboard

/** The whiteboard web view as the host of its page's bridge. */
interface WhiteboardHost {
    /** What a host bridge reaches: the whiteboard web view that owns it. */
    class BridgeCallback(val owner: BaseWhiteboardWebView<*>)

    /** Where the page's messages are handed on: posted to the owner's handler. */
    class MessageCallback(val owner: BaseWhiteboardWebView<*>) : WbJsBridgeHost.ParseCallbackBridge(owner)
}

/** The host side of the whiteboard page's JS bridge. */
class WbJsBridgeHost {
    /** Hands what the page sends to the whiteboard web view (outer). */
    open class ParseCallbackBridge(@JvmField val outer: BaseWhiteboardWebView<*>)
}

/** Takes a decoded frame (its header and ARGB pixels) from the JPEG parser. */
interface ParseCallbackBridge {
    fun sendBinaryMessage(header: String, pixels: IntArray)
}
