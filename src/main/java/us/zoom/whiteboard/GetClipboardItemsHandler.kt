/*
 * Answers a JS bridge call for clipboard items: it echoes jsCallId, sets returnCode 0, puts the
 * array from ClipboardImageUtil.readFromClipData under result.clipboardItems, and wraps the JSON
 * for the web side.
 */
package us.zoom.whiteboard

import org.json.JSONObject

class GetClipboardItemsHandler : JsApiHandler()  {
    override fun handleJsCall(jsHeader: JSONObject, jsRequest: JSONObject?): JsResponse {
        val returnObject = JSONObject()
        val calIdString = jsHeader.optString("jsCallId")
        returnObject.put("jsCallId", calIdString)
        returnObject.put("returnCode", 0)
        val clipboardItemsJSONArray =
            ClipboardImageUtil.readFromClipData(jsRequest)
        val resultJSONObject = JSONObject()
        resultJSONObject.put("clipboardItems", clipboardItemsJSONArray)
        returnObject.put("result", resultJSONObject)
        return JsResponse.Builder().setWebJs(JsBridgeUtil.wrapNative2JsCall(returnObject.toString())).build()
    }
}
