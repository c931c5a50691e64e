package us.zoom.whiteboard;

/**
 * The whiteboard's producer of JS messages towards the page: the native handles of the core's web
 * view sinks (0 while none is registered). A response that carries it is a callback message.
 */
public final class JsProducer {
    private static final JsProducer INSTANCE = new JsProducer();

    public long sinkHandle;
    public long handleOne;
    public long handleTwo;

    private JsProducer() {
    }

    public static JsProducer getInstance() {
        return INSTANCE;
    }
}
