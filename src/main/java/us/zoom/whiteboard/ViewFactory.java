/*
 * Creates a ZoomWebView from a caller-supplied MutableContextWrapper.
 */
package us.zoom.whiteboard;

import android.content.MutableContextWrapper;

public interface ViewFactory {
    ZoomWebView createView(MutableContextWrapper mutableContextWrapper);
}
