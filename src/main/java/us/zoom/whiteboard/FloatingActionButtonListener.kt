package us.zoom.whiteboard

/**
 * Applies the page's floating action button config (visibility, label, icon).
 */
interface FloatingActionButtonListener {
    fun a()
    fun b()
    fun c()
}
