/*
 * Logs once per request when a sink state is present, then always passes the request on unchanged;
 * it never answers a request itself.
 */
package us.zoom.whiteboard;

import us.zoom.video_sdk.Logger2;

public final class LoggingSinker implements JsInterceptor {

    public LoggingSinker(JsSinkState sinkState) {
        super();
        this.sinkState = sinkState;
    }

    @Override
    public JsResponse intercept(InterceptorChain chain) {
        JsRequest request = chain.request;
        if (this.sinkState != null) {
            Logger2.e("ZmJsDefaultSinker", "deliver request to JsSinker");
        }
        return chain.proceed(request);
    }

    public final JsSinkState sinkState;
}
