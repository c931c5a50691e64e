package us.zoom.whiteboard

/** The whiteboard component's access to the registered native API. */
class WhiteboardComponent private constructor() {
    val apiProxy: Lazy<ApiProxy> = lazy { ApiProxy() }

    class ApiProxy {
        fun getApi(): NativeApi? = WebWhiteboardManager.api
    }

    companion object {
        val instance = WhiteboardComponent()
    }
}
