package us.zoom.whiteboard

/**
 * Receives the messages that the page posts to the web view, with the page's URL.
 */
interface BaseJsHandler : WbEventMarker {
    fun onReceiveWebMessage(message: String, url: String)
}
