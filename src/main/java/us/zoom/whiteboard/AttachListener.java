/*
 * Extends the base web view listener with a single detach callback.
 */
package us.zoom.whiteboard;

public interface AttachListener extends BaseWebViewListener {


    void onDetach();
}
