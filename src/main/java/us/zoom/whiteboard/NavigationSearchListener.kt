package us.zoom.whiteboard

/**
 * Applies the page's search state (activate, text, search bar config).
 */
interface NavigationSearchListener {
    fun a()
    fun b()
    fun c()
}
