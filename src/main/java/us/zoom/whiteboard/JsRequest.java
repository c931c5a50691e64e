/*
 * Immutable JS request copied field by field from a mutable builder. The builder starts with
 * request id -1 and not handled, and changing any field means building a new request.
 */
package us.zoom.whiteboard;

public final class JsRequest {



    public JsRequest(Builder builder) {
        super();
        this.sourceId = builder.sourceId;
        this.sourceName = builder.sourceName;
        this.url = builder.url;
        this.requestId = builder.requestId;
        this.handled = builder.handled;
        this.payload = builder.payload;
    }

    public final String payload;

    /**
     * DomainVerifier answers a handled request with a zero-count response instead of passing it
     * on.
     */
    public final boolean handled;

    public final int requestId;

    public final String url;

    public final String sourceName;

    public final String sourceId;

    public static final class Builder {

        public Builder() {
            super();
            this.requestId = -1;
            this.handled = false;
        }

        public String sourceId;
        public String sourceName;
        public String url;
        public int requestId;
        public boolean handled;
        public String payload;
    }
}
