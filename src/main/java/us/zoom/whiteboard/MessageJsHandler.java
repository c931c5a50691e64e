/*
 * Wraps each dispatched message in a tagged value and publishes it on the observable that
 * observeResults returns.
 */
package us.zoom.whiteboard;

import us.zoom.video_sdk.ObservableValue;

public final class MessageJsHandler extends JsApiHandler {
    public final ObservableValue<TagFilteredObserver.TaggedValue<Object>> results = new ObservableValue<>();

    @Override
    public final void dispatchMessage(String message) {
        // A new Object for each message gives every published event a tag object of its own.
        TagFilteredObserver.TaggedValue<Object> event = new TagFilteredObserver.TaggedValue<>(message, new Object());
        results.setValue(event);
    }

    @Override
    public final ObservableValue<TagFilteredObserver.TaggedValue<Object>> observeResults() {
        return this.results;
    }
}
