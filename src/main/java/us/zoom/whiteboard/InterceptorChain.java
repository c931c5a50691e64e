/*
 * One step in a chain of JsInterceptor objects. proceed runs the interceptor at this index and
 * gives it a new chain one index further on, which carries the request passed in, possibly changed
 * by that interceptor.
 */
package us.zoom.whiteboard;

import java.util.ArrayList;

import us.zoom.video_sdk.Logger2;

public final class InterceptorChain {
    public final ArrayList interceptors;
    public final int index;
    public final JsRequest request;

    public InterceptorChain(ArrayList interceptors, int index, JsRequest request) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
    }

    public final JsResponse proceed(JsRequest jsRequest) {
        int index = this.index;
        ArrayList interceptors = this.interceptors;
        // Past the last interceptor, for example index 2 with two in the list, the method logs an
        // error and returns an empty response with count 0 instead of throwing.
        if (index >= interceptors.size()) {
            Logger2.error("ZmRealInterceptorChain", "index out of bound");
            JsResponse.Builder builder = new JsResponse.Builder();
            builder.count = 0;
            return new JsResponse(builder);
        }
        InterceptorChain interceptorChain = new InterceptorChain(interceptors, this.index + 1, jsRequest);
        return ((JsInterceptor)interceptors.get(index)).intercept(interceptorChain);
    }
}
