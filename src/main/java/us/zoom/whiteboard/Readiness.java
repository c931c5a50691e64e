package us.zoom.whiteboard;

/**
 * This interface is used to expose whether some object is in the right state to be
 * operated on.
 */
public interface Readiness {

    /**
     * Implementations hold the state; this interface only exposes it.
     */
    boolean isReady();
}
