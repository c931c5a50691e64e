/*
 * Service provider holding one ServiceStore, shared process-wide through the lazily created nested
 * Instance class.
 */
package us.zoom.whiteboard;

public final class DefaultServiceProvider implements ServiceProvider {

    public final ServiceStore store = new ServiceStore();

    public static final class Instance {

        public static final DefaultServiceProvider instance = new DefaultServiceProvider();
    }
}
