/*
 * Holds one shared DefaultHolder instance, created when the class initializes.
 */
package us.zoom.whiteboard;

public final class DefaultHolder {
    public static final DefaultHolder INSTANCE = new DefaultHolder();
}
