/*
 * Terminal sinker that logs each request and returns a response with a handle count of zero, so
 * calling consume on it yields null.
 */
package us.zoom.whiteboard;

import us.zoom.video_sdk.Logger2;

public final class DirectJsSinker implements JsSinker {

    @Override
    public final JsResponse sinkJs(JsRequest request) {
        Logger2.e("ZmJsDefaultSinker", "direct deliver request to sinker layer");
        JsResponse.Builder builder = new JsResponse.Builder();
        builder.count = 0;
        return new JsResponse(builder);
    }
}
