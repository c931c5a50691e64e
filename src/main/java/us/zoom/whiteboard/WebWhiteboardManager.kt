package us.zoom.whiteboard

import android.content.Context

/** The web whiteboard while it runs: its context, the registered native API and its services. */
object WebWhiteboardManager {
    var context: Context? = null
    var api: NativeApi? = null
    var initialized = false

    /** The services that the whiteboard's state objects share (WhiteboardState.eventBus). */
    var services: WhiteboardServices
        get() = WhiteboardState.eventBus
        set(value) {
            WhiteboardState.eventBus = value
        }
}
