/*
 * Empty sub-interface of the base web view listener with no methods.
 */
package us.zoom.whiteboard;

public interface WebListener extends BaseWebViewListener {
}
