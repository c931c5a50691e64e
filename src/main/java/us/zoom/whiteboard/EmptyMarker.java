package us.zoom.whiteboard;

/**
 * Has no fields or behaviour; an instance carries only its identity.
 */
public final class EmptyMarker {
    public EmptyMarker() {
    }
}
