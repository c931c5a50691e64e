package us.zoom.whiteboard

/** The check box's name for TextViewHolder. */
typealias TextViewHelper = TextViewHolder
