package us.zoom.video_sdk;

/**
 * A SingleLiveEvent of results (what a JS request handler's observeResults gives).
 */
public class v4<T> extends SingleLiveEvent<T> {
}
