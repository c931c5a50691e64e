package us.zoom.sdk;

/** The caller's preference between video sharpness and smoothness; the core reads it. */
public class ZoomVideoSDKVideoPreferenceSetting {
}
