/*
 * Response to a JS request, carrying a script for the page and an atomic count of how many times
 * that script may be consumed. Builders start the count at 1.
 */
package us.zoom.whiteboard;

import java.util.concurrent.atomic.AtomicInteger;

public final class JsResponse {

    public JsResponse(Builder builder) {
        super();
        this.remaining.set(builder.count);
        this.producer = builder.producer;
        this.toWebJs = builder.toWebJs;
    }

    public final AtomicInteger remaining = new AtomicInteger(0);

    public final JsProducer producer;
    public final String toWebJs;

    // Returns the script while handle count remains, wrapped when a producer is set.
    public final String consume() {
        // The test and decrement are one atomic step, so with count 1 two threads calling consume
        // get the script once and null once. Each later call still decrements, leaving the count
        // negative.
        if (this.remaining.getAndDecrement() <= 0) {
            return null;
        }
        // Wrapping needs both a producer and a script: with no producer the raw script is
        // returned, and a null script stays null.
        return this.producer != null && this.toWebJs != null ? WhiteboardHostScripts.wrapCallbackMessage(this.toWebJs) : this.toWebJs;
    }

    @Override
    public String toString() {
        // Both ids always print as the literal text null.
        return "ZmJsResponse{mTargetWebViewId='null', mTargetAppId='null', mProducer=" + this.producer + ", mToWebJs='" + this.toWebJs + "', mHandleInt=" + this.remaining + "}";
    }

    public static final class Builder {

        public Builder() {
            super();
            this.count = 1;
        }

        public JsProducer producer;
        public String toWebJs;
        public int count;

        public Builder setWebJs(String toWebJs) {
            this.toWebJs = toWebJs;
            return this;
        }

        public JsResponse build() {
            return new JsResponse(this);
        }
    }
}
