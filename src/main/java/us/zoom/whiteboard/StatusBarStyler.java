/*
 * Empty interface that extends SystemBarColorHolder without adding methods.
 */
package us.zoom.whiteboard;

public interface StatusBarStyler extends SystemBarColorHolder {
}
