/*
 * Reads the url parameter, opens it through the app context when it is non-empty, then returns the
 * base handler's response in every case.
 */
package us.zoom.whiteboard;

import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.video_sdk.AppContextHolder2;
import us.zoom.video_sdk.StringUtil;
import us.zoom.video_sdk.UiDisplayUtils;

public final class OpenLinkInBrowserApi extends JsApiHandler {
    @Override
    public JsResponse handleJsCall(JSONObject request, JSONObject params) throws JSONException {
        if (params != null) {
            // optString gives an empty string for a missing key, so a call without a url opens
            // nothing.
            String urlStr = params.optString("url");
            if (!StringUtil.isEmptyOrNull(urlStr)) {
                UiDisplayUtils.openUrl(AppContextHolder2.getContext(), urlStr);
            }
        }
        return super.handleJsCall(request, params);
    }
}
