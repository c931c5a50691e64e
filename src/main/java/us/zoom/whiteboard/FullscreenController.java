package us.zoom.whiteboard;

/**
 * Shows a page's full-screen content (a video's custom view) over the activity.
 */
public interface FullscreenController {
}
