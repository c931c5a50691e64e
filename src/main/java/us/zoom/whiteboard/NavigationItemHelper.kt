/*
 * Finds a navigation item delegate by unique id in the hosting activity and runs a block on it. At
 * the first missing step it logs the reason and returns.
 */
package us.zoom.whiteboard

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

fun navigationBarLog(msg: String) {
    Log.i("NavigationBar", msg)
}

/**
 * Runs [block] on the navigation item registered under [uniqueId] in this activity,
 * logging the reason when it cannot be found.
 */
fun FragmentActivity.workWithNavigationItem(
    uniqueId: String?,
    uniqueIdLog: String,
    block: NavigationItemDelegate.() -> Unit,
) {
    // The activity must implement WbDataSource; its getSource result holds the items map keyed by
    // unique id.
    val holder = this as? WbDataSource
    if (holder == null) {
        navigationBarLog("$uniqueIdLog workWithNavigationItem: activity($this) is not a INavigationViewModelProvider")
        return
    }
    val navigationViewModel = holder.getSource()
    if (navigationViewModel == null) {
        navigationBarLog("$uniqueIdLog workWithNavigationItem: navigationViewModel is null, activity may be has destroy")
        return
    }
    if (uniqueId == null) {
        navigationBarLog("$uniqueIdLog" + "workWithNavigationItem: uniqueId is null.")
        return
    }
    val item = navigationViewModel.items[uniqueId]
    if (item == null) {
        navigationBarLog(
            "$uniqueIdLog workWithNavigationItem: work item($uniqueId) is not found in activity($this)"
        )
        return
    }
    item.block()
}

/**
 * Fragment variant: it needs the fragment to be added and have an activity. It reads the id from
 * the arguments under "unique.id", so a missing argument ends in the null-id log of the activity
 * version.
 */
fun Fragment.workWithFragmentNavigationItem(
    uniqueIdLog: String,
    block: NavigationItemDelegate.() -> Unit,
) {
    if (!isAdded) {
        navigationBarLog("workWithNavigationItem: fragment($this) is not added")
        return
    }
    val activity = activity
    if (activity == null) {
        navigationBarLog("workWithNavigationItem: activity of fragment($this) is null.")
        return
    }
    val uniqueId = arguments?.getString("unique.id")
    activity.workWithNavigationItem(uniqueId, uniqueIdLog, block)
}
