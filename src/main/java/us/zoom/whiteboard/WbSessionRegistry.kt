/*
 * Keeps active event observers in insertion order, each at most once.
 */
package us.zoom.whiteboard

import kotlinx.coroutines.CoroutineScope

class WbSessionRegistry(mainScope: CoroutineScope) {
    val activeSinks = LinkedHashSet<EventObserver>()
}
