package us.zoom.whiteboard

/** Reads the current session's sink use case from the whiteboard's services. */
class WbStateStore {
    fun getValue(): WebWbSinkUseCase = WhiteboardState.eventBus.session.value
}
