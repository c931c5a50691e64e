/*
 * Empty base interface extended by the whiteboard component interfaces.
 */
package us.zoom.whiteboard;

public interface WbComponent {
}
