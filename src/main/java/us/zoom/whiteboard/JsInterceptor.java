package us.zoom.whiteboard;

/**
 * One step of the chain that a page's message goes through: it answers, or passes the request on
 * with chain.proceed.
 */
public interface JsInterceptor {
    JsResponse intercept(InterceptorChain chain);
}
