package us.zoom.whiteboard

/**
 * A controller item that tells whether the installed WebView is too old for the page.
 */
interface WebViewVersionChecker {
    fun isUnsupported(): Boolean
}
