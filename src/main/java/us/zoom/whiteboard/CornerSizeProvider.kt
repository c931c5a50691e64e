package us.zoom.whiteboard

/** Corner sizes as configured (ShapeCornerDelegate.UNSET for fully round); also read as a CornerShapeDrawable. */
interface CornerSizeProvider : CornerShapeDrawable {
    fun getTopLeftCornerSize(): Float
    fun getTopRightCornerSize(): Float
    fun getBottomLeftCornerSize(): Float
    fun getBottomRightCornerSize(): Float

    override val topLeftRadius: Float
        get() = getTopLeftCornerSize()
    override val topRightRadius: Float
        get() = getTopRightCornerSize()
    override val bottomLeftRadius: Float
        get() = getBottomLeftCornerSize()
    override val bottomRightRadius: Float
        get() = getBottomRightCornerSize()
}
