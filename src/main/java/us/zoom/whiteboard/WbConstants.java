/*
 * Exposes WebViewRegistry.DEFAULT under the name defaultStyle.
 */
package us.zoom.whiteboard;

public final class WbConstants {
    public static final WebViewRegistry defaultStyle = WebViewRegistry.DEFAULT;
}
