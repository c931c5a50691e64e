package us.zoom.whiteboard;

/**
 * The app's hybrid-page configuration, held by ServiceHolder.
 */
public final class CookieManagerHolder {
    public final WbConfig config = new WbConfig();
}
