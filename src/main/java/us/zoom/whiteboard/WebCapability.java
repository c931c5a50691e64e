/*
 * Web view listener that reports two flags: whether something is available and whether it is
 * allowed.
 */
package us.zoom.whiteboard;

public interface WebCapability extends BaseWebViewListener {

    boolean isAvailable();


    boolean isAllowed();
}
