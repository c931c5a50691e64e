package us.zoom.whiteboard

/** A view that paints the status-bar strip in a colour of its own (0 = none). */
interface SystemBarColorHolder {
    var statusBarColor: Int
}
