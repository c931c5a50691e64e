package us.zoom.whiteboard

/** A background drawable of the kit that reports its four corner radii in pixels. */
interface CornerShapeDrawable {
    val topLeftRadius: Float
    val topRightRadius: Float
    val bottomLeftRadius: Float
    val bottomRightRadius: Float
}
