package us.zoom.whiteboard

/**
 * Runs an action on the holder's value once the holder is ready.
 */
class PendingValueAction<T>(
    private val action: (T) -> Unit,
    private val holder: PendingValueHolder<T>
) : PendingValueHolder.WebViewReadyListener<T> {
    override fun onReady() {
        holder.value?.let(action)
    }
}
