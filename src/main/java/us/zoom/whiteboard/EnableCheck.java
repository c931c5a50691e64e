/*
 * Listener type that extends BaseWebViewListener with one boolean query, isEnabled.
 */
package us.zoom.whiteboard;

public interface EnableCheck extends BaseWebViewListener {

    boolean isEnabled();
}
