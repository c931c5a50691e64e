package us.zoom.whiteboard

import us.zoom.unite.jni.UniteService

/**
 * The native hybrid services of the process, by service id (which is also the WebView id).
 */
class UniteRegistry private constructor() {
    val serviceMap = HashMap<String, UniteService>()

    companion object {
        private val instance = UniteRegistry()

        @JvmStatic
        fun _Instance(): UniteRegistry = instance
    }
}
