/*
 * Lists the tools that ZoomVideoSDKAnnotationHelper.setToolType accepts and getToolType returns,
 * one constant per tool, from plain pens through auto-drawn shapes, stamps and vanishing strokes.
 */
package us.zoom.sdk;

/** An annotation tool. */
public enum ZoomVideoSDKAnnotationToolType {
    /**
     * ordinal() follows declaration order, so this first constant is 0, and inserting or moving a
     * constant shifts the ordinal of every constant after it.
     */
    ZoomVideoSDKAnnotationToolType_None,
    ZoomVideoSDKAnnotationToolType_Pen,
    ZoomVideoSDKAnnotationToolType_HighLighter,
    ZoomVideoSDKAnnotationToolType_AutoLine,
    ZoomVideoSDKAnnotationToolType_AutoRectangle,
    ZoomVideoSDKAnnotationToolType_AutoEllipse,
    ZoomVideoSDKAnnotationToolType_AutoArrow,
    ZoomVideoSDKAnnotationToolType_AutoRectangleFill,
    ZoomVideoSDKAnnotationToolType_AutoEllipseFill,
    ZoomVideoSDKAnnotationToolType_SpotLight,
    ZoomVideoSDKAnnotationToolType_Arrow,
    ZoomVideoSDKAnnotationToolType_ERASER,
    ZoomVideoSDKAnnotationToolType_Picker,
    /**
     * The semi-filled shapes and the stamps sit after the picker rather than next to their plain
     * and filled forms, so the list is not grouped by shape.
     */
    ZoomVideoSDKAnnotationToolType_AutoRectangleSemiFill,
    ZoomVideoSDKAnnotationToolType_AutoEllipseSemiFill,
    ZoomVideoSDKAnnotationToolType_AutoDoubleArrow,
    ZoomVideoSDKAnnotationToolType_AutoDiamond,
    ZoomVideoSDKAnnotationToolType_AutoStampArrow,
    ZoomVideoSDKAnnotationToolType_AutoStampCheck,
    ZoomVideoSDKAnnotationToolType_AutoStampX,
    ZoomVideoSDKAnnotationToolType_AutoStampStar,
    ZoomVideoSDKAnnotationToolType_AutoStampHeart,
    ZoomVideoSDKAnnotationToolType_AutoStampQm,
    /**
     * The vanishing tools close the list, so new constants appended after this point leave all
     * earlier ordinals unchanged.
     */
    ZoomVideoSDKAnnotationToolType_VanishingPen,
    ZoomVideoSDKAnnotationToolType_VanishingArrow,
    ZoomVideoSDKAnnotationToolType_VanishingDoubleArrow,
    ZoomVideoSDKAnnotationToolType_VanishingDiamond,
    ZoomVideoSDKAnnotationToolType_VanishingEllipse,
    ZoomVideoSDKAnnotationToolType_VanishingRectangle
}
