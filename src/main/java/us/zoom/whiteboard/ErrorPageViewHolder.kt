package us.zoom.whiteboard

/**
 * A custom error page that a caller offers a UnifyWebView.
 */
interface ErrorPageViewHolder
