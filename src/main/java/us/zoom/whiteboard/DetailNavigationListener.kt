package us.zoom.whiteboard

/**
 * Applies the page's detail navigation-bar config (title, back button, visibility, right items, navigation state).
 */
interface DetailNavigationListener {
    fun a()
    fun b()
    fun c()
    fun d()
    fun e()
}
