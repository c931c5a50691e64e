/*
 * Start, stop and running-state contract for lifecycle-managed components.
 */
package us.zoom.video_sdk;

public interface Lifecycle2 {
    void start();

    boolean isRunning();

    void stop();
}
