package us.zoom.whiteboard

/**
 * Coroutine that invokes a handler with a captured string.
 */
internal class ActionInvokeCoroutine(
    private val handler: BlankPageCheckRef,
    private val input: String
) {
    /**
     * Suspends and delegates to [BlankPageCheckRef.invoke] with the captured
     * input string.
     */
    suspend fun run() {
        // Runs in the caller's coroutine context; no dispatcher switch happens here.
        handler.invoke(input)
    }
}
