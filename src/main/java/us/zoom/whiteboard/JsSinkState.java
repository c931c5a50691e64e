package us.zoom.whiteboard;

/**
 * Final class with no fields or methods beyond its implicit constructor.
 */
public final class JsSinkState {
}
