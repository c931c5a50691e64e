/*
 * Final interceptor: passes the chain's request to the JsSinker and returns that response without
 * calling further along the chain.
 */
package us.zoom.whiteboard;

import org.jetbrains.annotations.NotNull;

public final class SinkInterceptor implements JsInterceptor {

    @NotNull
    public final JsSinker sink;

    public SinkInterceptor(@NotNull JsSinker sink) {
        this.sink = sink;
    }

    @Override
    public final JsResponse intercept(@NotNull InterceptorChain chain) {
        JsRequest request = chain.request;
        return this.sink.sinkJs(request);
    }
}
