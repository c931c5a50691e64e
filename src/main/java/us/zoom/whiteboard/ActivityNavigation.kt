package us.zoom.whiteboard

/** The activity-level navigator that FragmentNavigator asks for (one for the process). */
object ActivityNavigation {
    fun get(): ActivityNavigation = this
}
