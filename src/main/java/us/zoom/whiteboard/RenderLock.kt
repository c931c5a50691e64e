package us.zoom.whiteboard

import java.util.concurrent.ConcurrentHashMap

/**
 * The locks that the page's bridge, the JPEG parse thread and its listener share. Each is made
 * by the call that precedes its first use.
 */
object RenderLock {
    private val locks = ConcurrentHashMap<String, Any>()

    val instance: RenderLock
        get() = this

    val callbackLock: Any get() = locks.getValue("callback")
    val handlerLock: Any get() = locks.getValue("handler")
    val parseLock: Any get() = locks.getValue("parse")
    val listenerLock: Any get() = locks.getValue("listener")
    val lock: Any get() = locks.getValue("frame")

    private fun prepare(name: String) {
        locks.computeIfAbsent(name) { Any() }
    }

    fun prepareCallbackLock() = prepare("callback")

    fun prepareHandlerLock() = prepare("handler")

    /** Before the handler is dropped. */
    fun flush() = prepare("handler")

    /** Before a frame is parsed or the parser cleared. */
    fun refresh() = prepare("parse")

    /** Before the listener is set. */
    fun enter() = prepare("listener")

    /** Before a decoded frame is sent. */
    fun reset() = prepare("frame")
}
