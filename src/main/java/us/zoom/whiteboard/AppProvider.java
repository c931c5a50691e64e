/*
 * Holds one process-wide ResponseHolder, reached through the lazily loaded nested Instance class.
 */
package us.zoom.whiteboard;

public final class AppProvider {

    public static final class Instance {

        public static final AppProvider instance = new AppProvider();
    }

    public final ResponseHolder provider = new ResponseHolder();
}
