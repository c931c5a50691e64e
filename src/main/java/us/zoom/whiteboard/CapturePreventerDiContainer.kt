package us.zoom.whiteboard

/** What the capture-preventer manager hands out as its `di`: the container that enrolls windows. */
interface CapturePreventerDiContainer : Marker
