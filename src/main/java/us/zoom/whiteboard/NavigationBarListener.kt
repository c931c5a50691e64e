package us.zoom.whiteboard

/**
 * Applies the page's navigation-bar config (visibility, badge, user content, primary item, menu, AI button).
 */
interface NavigationBarListener {
    fun a()
    fun b()
    fun c()
    fun d()
    fun e()
    fun f()
}
