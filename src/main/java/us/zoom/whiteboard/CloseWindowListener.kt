package us.zoom.whiteboard

/**
 * A controller item told when the page closes its window (window.close()).
 */
interface CloseWindowListener {
    fun onCloseWindow()
}
