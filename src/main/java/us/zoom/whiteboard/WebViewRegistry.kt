package us.zoom.whiteboard

import us.zoom.unify.webview.UnifyWebView

/**
 * The UnifyWebViews of the process, by web view id.
 */
class WebViewRegistry {
    val webViews = HashMap<String, UnifyWebView>()

    fun getStore(): WebViewRegistry = this

    companion object {
        @JvmField
        val DEFAULT = WebViewRegistry()
    }
}
