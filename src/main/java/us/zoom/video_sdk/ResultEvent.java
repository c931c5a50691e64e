package us.zoom.video_sdk;

/**
 * A SingleLiveEvent of results (what a JS request handler's observeResults gives).
 */
public class ResultEvent<T> extends SingleLiveEvent<T> {
}
