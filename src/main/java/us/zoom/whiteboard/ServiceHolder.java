/*
 * Holds one process-wide CookieManagerHolder, reached through the lazily loaded nested Instance
 * class.
 */
package us.zoom.whiteboard;

public final class ServiceHolder {

    public static final class Instance {
        public static final ServiceHolder instance = new ServiceHolder();
    }

    public final CookieManagerHolder service = new CookieManagerHolder();

}
