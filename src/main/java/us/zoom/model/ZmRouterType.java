package us.zoom.model;

/**
 * The kind of target a route leads to.
 */
public enum ZmRouterType {
}
