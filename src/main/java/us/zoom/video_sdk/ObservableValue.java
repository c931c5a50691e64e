package us.zoom.video_sdk;

/**
 * A value that observers watch, delivered once per setValue (a ResultEvent). It extends the raw ResultEvent so that
 * MessageJsHandler can return it from the generic observeResults() that it overrides.
 */
@SuppressWarnings("rawtypes")
public class ObservableValue<T> extends ResultEvent {
}
