/*
 * Empty sub-interface of BaseJsHandler that adds no methods.
 */
package us.zoom.whiteboard;

public interface JsHandler extends BaseJsHandler {

}
