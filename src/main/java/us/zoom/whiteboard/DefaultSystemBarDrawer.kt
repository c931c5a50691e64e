package us.zoom.whiteboard

/** The prism layouts' name for the painter of their system-bar strips. */
typealias DefaultSystemBarDrawer = SystemBarColorPainter
