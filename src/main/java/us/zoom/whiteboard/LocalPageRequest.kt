package us.zoom.whiteboard

/**
 * A navigation to a page of an offline bundle: the URL to load and the bundles that serve it.
 */
class LocalPageRequest(val url: String, val offlineConfig: AssetLoaderRegistry)
