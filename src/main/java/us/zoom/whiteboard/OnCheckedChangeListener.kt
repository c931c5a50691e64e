package us.zoom.whiteboard

/** A listener for a prism button's checked state; ZMPrismButton accepts one and ignores it. */
interface OnCheckedChangeListener
