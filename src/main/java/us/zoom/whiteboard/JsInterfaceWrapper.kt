package us.zoom.whiteboard

import android.webkit.JavascriptInterface
import org.json.JSONObject
import us.zoom.sdk.ZoomVideoSDK

/** What the page's host script calls (WhiteboardHostInterface.getVersion/send/setListener). */
class JsInterfaceWrapper(private val bridge: WhiteboardHostBridge) : JsBridgeInterface {
    /** The page's listener function, as the page registered it. */
    var listener: String? = null
        private set

    override fun getInterfaceName(): String = bridge.getInterfaceName()

    /** The SDK's version as a JSON string, which the host script parses. */
    @JavascriptInterface
    fun getVersion(): String? = JSONObject.quote(ZoomVideoSDK.getInstance().getSDKVersion())

    @JavascriptInterface
    fun send(message: String?) = bridge.handleMessage(message)

    @JavascriptInterface
    fun setListener(callback: String?) {
        listener = callback
    }
}
