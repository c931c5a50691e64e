package us.zoom.whiteboard

/** What the whiteboard depends on while it runs: the native API and the SDK callback. */
class PListDependencyManager {
    var initialized = false
    val api: NativeApi = WebWhiteboardApiImpl()
    var callback: WebWbCallback? = null
}
