package us.zoom.whiteboard;

/** The core's whiteboard event sink: its native handles, 0 while none is attached. */
public final class WebWbEventSink {
    private static final WebWbEventSink INSTANCE = new WebWbEventSink();

    public long nativeHandle;
    public long nativeSinkHandle;

    private WebWbEventSink() {
    }

    public static WebWbEventSink getInstance() {
        return INSTANCE;
    }
}
