/*
 * Receives string messages from a web view's JavaScript and routes them to the whiteboard host.
 * handleMessage first checks the web view's current url against an optional regex filter on the
 * view's own thread and waits for the result. It then parses the JSON and, depending on its type,
 * either posts a task to the message callback's handler or sends a Message to the parse manager's
 * handler, each under a RenderLock monitor. Null, filtered-out and unparseable messages are
 * dropped, and JSON errors are reported.
 */
package us.zoom.whiteboard

import android.os.Handler
import android.os.Message
import org.json.JSONException
import org.json.JSONObject
import us.zoom.hybrid.safeweb.core.ZmSafeWebView
import us.zoom.video_sdk.ErrorReporter
import us.zoom.video_sdk.StringUtil
import java.util.concurrent.CountDownLatch
import java.util.regex.Pattern

class WhiteboardHostBridge(private val webView: ZmSafeWebView, private val hostOwner: WhiteboardHost.BridgeCallback, filter: String?) : JsBridgeInterface {
    /**
     * The filter is enabled only when a non-empty filter string was given; with no filter, every
     * url passes.
     */
    private val urlFilter: TextFlag = TextFlag(filter, !StringUtil.isEmpty(filter))
    override fun getInterfaceName(): String {
        return "WhiteboardHostInterface"
    }

    fun handleMessage(msg: String?) {
        if (msg == null) {
            return
        }

        // Check the current page url against the filter on the web view's thread
        val latch = CountDownLatch(1)
        // The one-element array lets the posted lambda write a result that this thread reads after
        // the latch opens.
        val matched = booleanArrayOf(false)
        webView.post {
            val urlFilter: TextFlag = this@WhiteboardHostBridge.urlFilter
            val url: String? = webView.getUrl()
            // Uses an unanchored find(), so filter "board" matches any url containing board. An
            // enabled filter with an empty url rejects the message.
            matched[0] = if (!urlFilter.enabled) true
            else if (StringUtil.isEmpty(url)) false
            else if (!StringUtil.isEmpty(urlFilter.text)) Pattern.compile(urlFilter.text).matcher(url)
                .find()
            else true
            latch.countDown()
        }

        try {
            // Blocks until the posted check runs. If interrupted, the error is reported and
            // matched stays false unless the check has already run.
            latch.await()
        } catch (e: InterruptedException) {
            ErrorReporter.report(e)
        }

        if (!matched[0]) {
            return
        }
        // Without a parse manager there is nowhere to deliver the message, so it is dropped.
        val parsed = hostOwner.owner.mParseManager ?: return

        try {
            if (!StringUtil.isEmpty(msg)) {
                var jsonMsg: JSONObject? = null
                jsonMsg = JSONObject(msg)
                val type: String? = jsonMsg.optString("type")
                if (StringUtil.isSameString(type, "inMeetingMessage")) {
                    val data = jsonMsg.optJSONObject("data")
                    if (data != null) {
                        val messageName: String? = data.optString("messageName")
                        if (StringUtil.isSameString(messageName, "OpenUrlRequest")) {
                            val url: String? = data.optString("url")
                            RenderLock.prepareCallbackLock()
                            synchronized(RenderLock.callbackLock) {
                                val callback: WhiteboardHost.MessageCallback? = parsed.messageCallback
                                if (callback != null) {
                                    // OpenUrlRequest passes only the url. Any other
                                    // inMeetingMessage forwards the raw message string in a
                                    // CallJsMessageTask.
                                    callback.owner.mHandler.post(OpenLinkTask(callback, url!!))
                                }
                            }
                        } else {
                            RenderLock.prepareCallbackLock()
                            synchronized(RenderLock.callbackLock) {
                                val callback: WhiteboardHost.MessageCallback? = parsed.messageCallback
                                if (callback != null) {
                                    callback.owner.mHandler.post(CallJsMessageTask(callback, msg))
                                }
                                StringUtil.isSameString(messageName, "getWhiteboardToken")
                            }
                        }
                    }
                } else if (StringUtil.isSameString(type, "SendCanvasAsJPEG")) {
                    // The parsed JSON object itself travels as obj, with what set to 1, and is
                    // sent only if the parse manager has a handler.
                    val message = Message.obtain()
                    message.what = 1
                    message.obj = jsonMsg
                    RenderLock.prepareHandlerLock()
                    synchronized(RenderLock.handlerLock) {
                        val handler: Handler? = parsed.handler
                        if (handler != null) {
                            handler.sendMessage(message)
                        }
                    }
                }

                return
            }
        } catch (e: JSONException) {
            ErrorReporter.report(RuntimeException(e))
        }
    }
}
