package us.zoom.whiteboard

/** Base of the small holders that keep one view of a widget (DrawableBackgroundHolder, TextViewHolder, ...). */
abstract class ViewHolderBase
