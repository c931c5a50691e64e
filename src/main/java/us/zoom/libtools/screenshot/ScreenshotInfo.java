package us.zoom.libtools.screenshot;

/**
 * A screenshot that the system reported (ScreenshotListener receives it).
 */
public class ScreenshotInfo {
}
