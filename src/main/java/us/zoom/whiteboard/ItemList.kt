package us.zoom.whiteboard

class ItemList<T : WbEventMarker> {
    @JvmField
    val items = ArrayList<T>()

    inline fun forEachItem(action: (T) -> Unit) {
        // Only the items present when the loop starts are visited
        val size = items.size
        var i = 0
        // The size is fixed before the loop, so items added by action are skipped. The action must
        // not shrink the list, or items[i] goes out of range.
        while (i < size) {
            val item = items[i]
            i++
            action(item)
        }
    }
}
