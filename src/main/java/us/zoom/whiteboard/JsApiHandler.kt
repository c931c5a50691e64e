/*
 * Answers every JavaScript call with a success reply that echoes the call's jsCallId with
 * returnCode 0, wrapped for the web side; dispatchMessage does nothing.
 */
package us.zoom.whiteboard

import org.json.JSONException
import org.json.JSONObject
import us.zoom.video_sdk.ResultEvent

abstract class JsApiHandler : JsRequestHandler {
    override fun dispatchMessage(param: String) {
    }

    /**
     * A new, separate ResultEvent is created on each call.
     */
    override fun <T> observeResults(): ResultEvent<TagFilteredObserver.TaggedValue<T>> = ResultEvent()


    @Throws(JSONException::class)
    override fun handleJsCall(jsonObject: JSONObject, wrapNative: JSONObject?): JsResponse {
        // Example: {"jsCallId":"42"} gives {"jsCallId":"42","returnCode":0}; a missing jsCallId
        // becomes an empty string through optString.
        val commandId = JSONObject()
        commandId.put("jsCallId",
            jsonObject.optString("jsCallId"))
        commandId.put("returnCode", 0)
        val builder = JsResponse.Builder()
        builder.toWebJs = JsBridgeUtil.wrapNative2JsCall(commandId.toString())
        return JsResponse(builder)
    }
}
