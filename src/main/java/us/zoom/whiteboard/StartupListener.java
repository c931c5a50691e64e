/*
 * Web view listener that is told through notifyReady when readiness is reached.
 */
package us.zoom.whiteboard;

public interface StartupListener extends BaseWebViewListener {

    void notifyReady();
}
