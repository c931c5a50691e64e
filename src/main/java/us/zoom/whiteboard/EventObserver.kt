package us.zoom.whiteboard

/**
 * Takes the whiteboard's state events from the core (state code, label such as a doc id, user)
 * and its show flag, and passes them on: to the registered sinks, then to the native API.
 */
interface EventObserver {
    fun dispatchEvent(eventId: Int, label: String?, payload: Long)

    fun dispatchFlag(flag: Boolean)
}
