package us.zoom.whiteboard

/** A view's padding at one moment, kept so that insets are added to it and not to grown padding. */
data class PaddingSnapshot(val left: Int, val top: Int, val right: Int, val bottom: Int)
