package us.zoom.whiteboard;

/**
 * The last step of the interceptor chain: takes the page's request and gives the response.
 */
public interface JsSinker {
    JsResponse sinkJs(JsRequest request);
}
