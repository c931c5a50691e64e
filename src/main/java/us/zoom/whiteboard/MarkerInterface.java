/*
 * Empty interface with no methods, usable only as a type tag.
 */
package us.zoom.whiteboard;

public interface MarkerInterface {}
