package us.zoom.whiteboard

import android.os.Bundle

/** Reads the navigation chain that FragmentNavigator writes into a fragment's arguments. */
object NavigationArguments {
    fun navigatePaths(arguments: Bundle): Array<String> = arguments.getStringArray("navigatePaths") ?: emptyArray()

    fun navigateIndex(arguments: Bundle): Int = arguments.getInt("currentIndex")
}
