package us.zoom.whiteboard

/**
 * A controller item that may take a page message that the native sink left unhandled.
 */
interface WebInterceptor {
    fun intercept(message: String, webViewId: String, url: String): Boolean
}
