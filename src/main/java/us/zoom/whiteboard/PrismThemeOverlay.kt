package us.zoom.whiteboard

import com.google.android.material.theme.overlay.MaterialThemeOverlay

/** Wraps a context in the theme overlay of a style (Material's). */
typealias PrismThemeOverlay = MaterialThemeOverlay
