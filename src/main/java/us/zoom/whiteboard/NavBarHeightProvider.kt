package us.zoom.whiteboard

/**
 * The height of the system navigation bar, in pixels.
 */
fun interface NavBarHeightProvider {
    fun getNavigationBarHeight(): Int
}
