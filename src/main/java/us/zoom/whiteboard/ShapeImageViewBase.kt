package us.zoom.whiteboard

import com.google.android.material.imageview.ShapeableImageView

/** The image view with a shape appearance model that ZMPrismImageView builds on (Material's). */
typealias ShapeImageViewBase = ShapeableImageView
