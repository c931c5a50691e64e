package us.zoom.whiteboard

import androidx.fragment.app.Fragment
import us.zoom.video_sdk.Logger2

/**
 * The form in which hosts call Fragment.workWithFragmentNavigationItem (NavigationItemHelper.kt):
 * runs [block] for [fragment]'s navigation item, that is while the fragment is added to an
 * activity and names its item ("unique.id" argument); otherwise the reason is logged.
 */
fun workWithFragmentNavigationItem(fragment: Fragment?, uniqueIdLog: String, block: () -> Unit) {
    if (fragment == null || !fragment.isAdded || fragment.activity == null) {
        Logger2.info("NavigationBar", "$uniqueIdLog workWithNavigationItem: fragment($fragment) is not added")
        return
    }
    if (fragment.arguments?.getString("unique.id") == null) {
        Logger2.info("NavigationBar", "$uniqueIdLog workWithNavigationItem: uniqueId is null.")
        return
    }
    block()
}
