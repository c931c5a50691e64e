package us.zoom.video_sdk;

/**
 * A value that observers watch, delivered once per setValue (a v4). It extends the raw v4 so that
 * MessageJsHandler can return it from the generic observeResults() that it overrides.
 */
@SuppressWarnings("rawtypes")
public class ObservableValue<T> extends v4 {
}
