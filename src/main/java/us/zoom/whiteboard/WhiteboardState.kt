package us.zoom.whiteboard

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

import android.content.Context
import us.zoom.internal.SDKApplication

object WhiteboardState {
    var sdkApplication: SDKApplication? = null
    var initialized = false
    /**
     * Assigned when this object is created.
     */
    lateinit var session: WbStateStore
    @JvmField
    var eventBus: WhiteboardServices

    /** The application context that the whiteboard's services run with. */
    val appCtx: Context
        get() = AppContextHolder.applicationContext!!

    /**
     * Takes the flag that closes the dashboard and shows the whiteboard: the sinks' dispatcher of
     * the services in use, read anew as a session's end replaces them.
     */
    val closeObserver: Lazy<EventObserver>
        get() = lazyOf(eventBus.store)

    init {
        val eventFlow = MutableSharedFlow<Any>(
            replay = 0,
            extraBufferCapacity = 1,
        )
        eventBus = WhiteboardServices()
        session = WbStateStore()
        eventFlow.asSharedFlow()
    }
}
