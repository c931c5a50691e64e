/*
 * Mutable holder for a single URL string, null until assigned.
 */
package us.zoom.whiteboard;

public final class UrlHolder {
    public String url;
}
