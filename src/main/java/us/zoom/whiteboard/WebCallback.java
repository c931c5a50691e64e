/*
 * Empty sub-interface of the base web view listener that adds no methods.
 */
package us.zoom.whiteboard;

public interface WebCallback extends BaseWebViewListener {
}
