package us.zoom.whiteboard;

/**
 * Subtype of WbComponent that adds no members of its own.
 */
public interface WbAnnotation extends WbComponent {}
