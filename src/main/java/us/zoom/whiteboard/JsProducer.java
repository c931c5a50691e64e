package us.zoom.whiteboard;

/**
 * The whiteboard's producer of JS messages towards the page: the native handles of the core's web
 * view sinks (0 while none is registered). A response that carries it is a callback message.
 */
public final class JsProducer {
    private static final JsProducer INSTANCE = new JsProducer();

    public long sinkHandle;

    private JsProducer() {
    }

    /** The sink of the dashboard's web view (type 1): the core registers one sink for both. */
    public long getHandleOne() {
        return sinkHandle;
    }

    /** The sink of the canvas's web view (type 2). */
    public long getHandleTwo() {
        return sinkHandle;
    }

    public static JsProducer getInstance() {
        return INSTANCE;
    }
}
