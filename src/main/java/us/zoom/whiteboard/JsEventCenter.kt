package us.zoom.whiteboard

/**
 * Holds the shared builder of the events that native code sends to the page.
 */
class JsEventCenter {
    val eventBuilderHolder = BuilderHolder()

    class BuilderHolder {
        var builder: JsEventBuilder? = null
    }

    object Singleton {
        @JvmField
        val INSTANCE = JsEventCenter()
    }
}
