package us.zoom.whiteboard

/**
 * A value that may not exist yet: listeners added before it is ready run when it becomes ready.
 */
class PendingValueHolder<T> {
    var ready = false
    var value: T? = null
    val callbacks = ArrayList<WebViewReadyListener<T>>()

    interface WebViewReadyListener<T> {
        fun onReady()
    }
}
