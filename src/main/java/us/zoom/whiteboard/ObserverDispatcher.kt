/*
 * Fans events and flags out to the registry's activeSinks, iterating a set copy, so duplicates get
 * one call and changes during dispatch leave the loop intact.
 */
package us.zoom.whiteboard

class ObserverDispatcher(
    private val dispatcher: WbSessionRegistry,
) : EventObserver {
    override fun dispatchEvent(eventId: Int, label: String?, payload: Long) {
        dispatcher.activeSinks
            .toSet()
            .forEach { observer -> observer.dispatchEvent(eventId, label, payload) }
    }

    override fun dispatchFlag(flag: Boolean) {
        dispatcher.activeSinks
            .toSet()
            .forEach { observer -> observer.dispatchFlag(flag) }
    }
}
