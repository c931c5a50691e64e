package us.zoom.whiteboard;

/**
 * Final unchecked exception that declares no constructors, so only the implicit no-argument one
 * exists.
 */
public final class JsRuntimeException extends RuntimeException {
}
