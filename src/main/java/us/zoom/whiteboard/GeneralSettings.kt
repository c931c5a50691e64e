package us.zoom.whiteboard

/** The whiteboard's general settings: reached through the session's sink use case. */
class GeneralSettings private constructor() {
    val wbSinkUseCase: Lazy<WebWbSinkUseCase>
        get() = WbViewModels.sinkUseCase

    companion object {
        val instance = GeneralSettings()
    }
}
