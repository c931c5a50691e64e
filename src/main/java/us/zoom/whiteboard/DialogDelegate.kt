package us.zoom.whiteboard

/** PrismDialog's name for the controller that builds its content. */
typealias DialogDelegate = ZMPrismDialogController
