/*
 * Builds a JsResponse that carries a notification from native code to the page. The JSON has an
 * empty jsCallId, a result of {notification}, and returnCode 0, and JsBridgeUtil wraps it before
 * it is set on the builder.
 */
package us.zoom.whiteboard;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseFactory {
    public static JsResponse createNotification(String notification) {
        JsResponse.Builder builder = new JsResponse.Builder();
        JSONObject object = new JSONObject();
        try {
            object.put("jsCallId", "");
            JSONObject notificationObject = new JSONObject();
            notificationObject.put("notification", notification);
            object.put("result", notificationObject);
            object.put("returnCode", 0);
            builder.toWebJs = JsBridgeUtil.wrapNative2JsCall(object.toString());
        } catch (JSONException e) {
            us.zoom.video_sdk.ErrorReporter.report(e);
        }
        return new JsResponse(builder);
    }
}
