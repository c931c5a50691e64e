package us.zoom.whiteboard

internal object JsBridgeUtil {
    /**
     * Wraps a native-to-js call.
     *
     * @param str The call to wrap.
     * @return The wrapped call.
     */
    @JvmStatic
    fun wrapNative2JsCall(str: String): String {
        // str is inserted unescaped as the call's argument, so it must already be a valid JS
        // expression.
        return String.format("zoomSdk.native2js(%s)", str)
    }
}
