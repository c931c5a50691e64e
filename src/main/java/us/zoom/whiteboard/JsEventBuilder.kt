package us.zoom.whiteboard

import org.json.JSONObject

/**
 * Builds the script that delivers a named event to the page through its native-to-JS entry.
 */
class JsEventBuilder {
    private var eventName = ""

    /** The script, or "" when no event name is set. */
    fun build(): String {
        if (eventName.isEmpty()) {
            return ""
        }
        return JsBridgeUtil.wrapNative2JsCall(JSONObject().put("eventName", eventName).toString())
    }

    companion object {
        /** Names the event on the shared builder of JsEventCenter (a new one while none is set). */
        @JvmStatic
        fun create(eventName: String): JsEventBuilder {
            val builder = JsEventCenter.Singleton.INSTANCE.eventBuilderHolder.builder ?: JsEventBuilder()
            builder.eventName = eventName
            return builder
        }
    }
}
