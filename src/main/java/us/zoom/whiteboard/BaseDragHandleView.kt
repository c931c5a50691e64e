package us.zoom.whiteboard

/** The name under which the prism drag handles extend BottomSheetDragHandleView. */
typealias BaseDragHandleView = BottomSheetDragHandleView
