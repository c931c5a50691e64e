package us.zoom.whiteboard

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

import us.zoom.internal.SDKApplication

object WhiteboardState {
    var sdkApplication: SDKApplication? = null
    var initialized = false
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var session: WbStateStore
    var eventBus: WhiteboardServices

    init {
        val eventFlow = MutableSharedFlow<Any>(
            replay = 0,
            extraBufferCapacity = 1,
        )
        eventBus = WhiteboardServices()
        eventFlow.asSharedFlow()
    }
}
