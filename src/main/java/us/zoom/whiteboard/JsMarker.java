/*
 * Empty marker interface with no methods.
 */
package us.zoom.whiteboard;

public interface JsMarker {


}
