package us.zoom.whiteboard;

/**
 * An activity that exists only to show a web page: dismissing the page finishes it.
 */
public interface DismissableHost {
}
