/*
 * A coroutine scope that is also Closeable, so closing it cancels the coroutines started under its
 * context's Job.
 */
package us.zoom.whiteboard

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class ScopeCloseable : CoroutineScope, Closeable {

    override val coroutineContext: CoroutineContext

    constructor(context: CoroutineContext) {
        coroutineContext = context
    }

    override fun close() {
        // With no Job in the context, this cancels nothing.
        coroutineContext.cancel()
    }
}
