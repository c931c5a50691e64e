package us.zoom.whiteboard

/**
 * Listener that retrieves the WebView from a [PendingValueHolder]
 * and passes it to a callback.
 */
class WebViewReadyCallback(
    private val callback: (Any) -> Unit,
    private val webViewHolder: PendingValueHolder<Any>
) : PendingValueHolder.WebViewReadyListener<Any> {
    /**
     * Retrieves the stored WebView and invokes [callback] with it.
     */
    override fun onReady() {
        // Throws NullPointerException if the holder's webView is still null when onReady fires.
        val webView = webViewHolder.value!!
        callback.invoke(webView)
    }
}
