/*
 * Parses JSON frames off the main thread, but only when type is 2. In that case, construction
 * starts a dedicated HandlerThread, creates a ChunkedJpegParser and exposes a handler bound to
 * that thread's looper. A message with what 1 carries a JSONObject, which is parsed under
 * RenderLock.parseLock and reported to the listener that setListener last stored under
 * RenderLock.listenerLock. release clears the listener, stops the thread, drops queued messages
 * and the handler, then empties the parser's pools. For any other type, handler stays null and
 * release only clears the listener.
 */
package us.zoom.whiteboard

import android.os.Handler
import android.os.HandlerThread
import android.os.Message

import org.json.JSONObject

class JsonParseManager(
    private val type: Int,
) {

    private var listener: ParseCallbackBridge? = null
    private var parser: ChunkedJpegParser? = null
    private var parseThread: HandlerThread? = null
    /**
     * Null for every type other than 2 and again after release, so callers must null-check it
     * before posting.
     */
    var handler: Handler? = null
        private set

    /** Where the page's in-meeting messages and link requests go (set by the web view). */
    var messageCallback: WhiteboardHost.MessageCallback? = null

    /** What the web view hears from the parser: decoded frames, JS messages, links to open. */
    interface OnParseListener : ParseCallbackBridge {
        fun onParseReceiveBinaryData(head: String?, enumData: IntArray?)

        fun onParseReceiveJSMessage(content: String?)

        fun onParseOpenUrl(url: String)

        /**
         * Routes the bridge's generic frame callback into onParseReceiveBinaryData, so an
         * OnParseListener gets decoded frames there.
         */
        override fun sendBinaryMessage(header: String, pixels: IntArray) = onParseReceiveBinaryData(header, pixels)
    }

    init {
        // 类型 2 在独立线程中解析 JSON
        if (type == 2) {
            parser = ChunkedJpegParser()
            parseThread = HandlerThread("MeetingWebJsonParseManager").apply { start() }
            val currentLooper = parseThread!!.looper
            handler = object : Handler(currentLooper) {
                override fun handleMessage(msg: Message) {
                    // Other what codes are ignored, and obj must be a JSONObject or the cast
                    // throws on the parse thread.
                    if (msg.what == 1) {
                        RenderLock.refresh()
                        val lock = RenderLock.parseLock
                        synchronized(lock) {
                            // After release, parser is null, so a message that still arrives here
                            // parses nothing.
                            parser?.parseFrame(msg.obj as JSONObject, listener)
                        }
                    }
                }
            }
        }
    }

    fun setListener(callback: ParseCallbackBridge?) {
        RenderLock.enter()
        synchronized(RenderLock.listenerLock) {
            listener = callback
        }
    }

    fun release() {
        setListener(null)
        if (type == 2) {
            parseThread?.quitSafely()
            parseThread = null
            RenderLock.flush()
            synchronized(RenderLock.handlerLock) {
                handler?.removeCallbacksAndMessages(null)
                handler = null
            }
            RenderLock.refresh()
            // Because the pools are cleared under parseLock, they are not emptied while a
            // parseFrame call still holds that lock.
            synchronized(RenderLock.parseLock) {
                parser?.apply {
                    chunks = null
                    memorySizeCalculator = null
                    arrayPool.clearMemory()
                    bitmapPool.clearMemory()
                }
                parser = null
            }
        }
    }
}
