package us.zoom.whiteboard

/**
 * Applies the page's sub-navigation config and item changes.
 */
interface SubNavigationListener {
    fun a()
    fun b()
    fun c()
    fun d()
    fun e()
}
