package us.zoom.video_sdk;

/** A window owner that the capture preventer covers; told when the capture-preventer state changes. */
public interface CapturePreventerClient {
    void onCapturePreventerChanged();
}
