/*
 * Holds a mutable ResponseFactory reference, which is null until assigned.
 */
package us.zoom.whiteboard;

public final class ResponseHolder {
    public ResponseFactory responseFactory;
}
