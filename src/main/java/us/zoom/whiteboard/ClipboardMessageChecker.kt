package us.zoom.whiteboard

import org.json.JSONException
import org.json.JSONObject
import us.zoom.video_sdk.Logger2

/**
 * Utility functions for checking JavaScript messages.
 *
 * Use these functions to check whether or not incoming JavaScript messages have the correct format and check the
 * requested API before processing them.
 */
object ClipboardMessageChecker {
    private const val LOG_TAG = "UnifyWebViewV2Framework"

    /**
     * Returns whether or not the JSON object message contains plugin routing keys: "package", "plugin", and "api".
     */
    fun hasRoutingKeys(jsonObjMsg: JSONObject): Boolean {
        // Any exception is logged and treated as missing routing keys, so callers get false rather
        // than an exception.
        try {
            return jsonObjMsg.has("package") &&
                jsonObjMsg.has("plugin") &&
                jsonObjMsg.has("api")
        } catch (e: JSONException) {
            Logger2.error(LOG_TAG, "Json exception, e: %s", e.message)
        } catch (e: Exception) {
            Logger2.error(LOG_TAG, "Other exception, e: %s", e.message)
        }

        return false
    }

    /** Checks that a JSON object message is for the "unifywebview" clipboard plugin and its "write" API. */
    fun isClipboardWriteMessage(jsonObjMsg: JSONObject): Boolean {
        // Returns before reading any values when a routing key is absent.
        if (!hasRoutingKeys(jsonObjMsg)) {
            return false
        }

        try {
            val pkg = jsonObjMsg.optString("package")
            val plugin = jsonObjMsg.optString("plugin")
            val api = jsonObjMsg.optString("api")

            // All three values must match exactly, including case.
            return pkg == "unifywebview" &&
                plugin == "clipboard" &&
                api == "write"
        } catch (e: JSONException) {
            Logger2.error(LOG_TAG, "Json exception, e: %s", e.message)
        } catch (e: Exception) {
            Logger2.error(LOG_TAG, "Other exception, e: %s", e.message)
        }
        return false
    }
}
