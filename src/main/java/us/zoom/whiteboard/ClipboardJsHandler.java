/*
 * Copies clipboard items sent by a JavaScript call to the clipboard, then returns the base
 * handler's response unchanged.
 */
package us.zoom.whiteboard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ClipboardJsHandler extends JsApiHandler {
    @Override
    public final JsResponse handleJsCall(JSONObject request, JSONObject params) throws JSONException {
        JSONArray clipboardItems;
        // The copy step is skipped if params is null, lacks the key, or holds a non-array value
        // there, because optJSONArray then returns null; the base call runs in every case.
        if (params != null && params.has("clipboardItems") && (clipboardItems = params.optJSONArray("clipboardItems")) != null) {
            ClipboardImageUtil.writeToClipData(clipboardItems);
        }
        return super.handleJsCall(request, params);
    }
}
