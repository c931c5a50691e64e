/*
 * Walks a multi-level navigation path one step per call. fragmentPaths has one entry per level and
 * navigateIndex picks the current one; an entry names a fragment, a "tab:" tab, a "dialog:"
 * dialog, or several fragments joined by commas. Before opening anything, the whole path and the
 * next index go into the bundle as navigatePaths and currentIndex. For a tab step, a lifecycle
 * callback waits for the fragment stamped with a random UUID to resume. It then calls navigate
 * again with that fragment as focusFragment, so the next level opens inside it.
 */
package us.zoom.whiteboard

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.util.UUID
import us.zoom.uicommon.activity.ZMActivity
import us.zoom.uicommon.fragment.ZMDialogFragment
import us.zoom.uicommon.fragment.ZMFragment
import us.zoom.video_sdk.Logger2

internal object FragmentNavigator {
    private const val TAG = "FragmentNavExecutor"

    internal fun navigate(
        context: ZMActivity,
        focusFragment: Fragment?,
        fragmentPaths: Array<String>,
        navigateIndex: Int,
        bundle: Bundle,
        jsMarker: JsMarker?,
    ) {
        // A bad index is logged and ignored rather than thrown.
        if (fragmentPaths.isEmpty() || navigateIndex < 0 || navigateIndex >= fragmentPaths.size) {
            Logger2.error(TAG, "index out of bounds.")
            return
        }

        // "a,b" gives two paths; an entry with no comma gives a one-element list.
        val currentPath = if (fragmentPaths[navigateIndex].contains(",")) {
            // several paths joined by "," at this index.
            fragmentPaths[navigateIndex].split(",")
        } else {
            listOf(fragmentPaths[navigateIndex])
        }

        // A step at index 1 needs a focus fragment; without one the call logs and stops.
        if (navigateIndex == 1 && focusFragment == null) {
            Logger2.error(TAG, "index doesn't match.")
            return
        }

        // With no focus fragment only the first comma-joined entry is opened, on the activity's
        // fragment manager.
        if (focusFragment == null) {
            if (currentPath[0].isEmpty()) {
                throw RuntimeException("incorrect fragment path[${currentPath[0]}.")
            }

            bundle.putStringArray("navigatePaths", fragmentPaths)
            // The index stored is one past the current one, so navigateIndex 0 stores 1 for the
            // following step.
            bundle.putInt("currentIndex", navigateIndex + 1)

            if (currentPath[0].startsWith("tab:")) {
                // it is tab page
                val theSameStampToMakeSureEveryThingIsSame =
                    UUID.randomUUID().toString()
                bundle.putString(
                    "markTheSameFragment",
                    theSameStampToMakeSureEveryThingIsSame
                )
                val registerAfterResume = object :
                    FragmentManager.FragmentLifecycleCallbacks() {
                    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                        // Fragments whose arguments set markTheCallbackExecuted are skipped, and
                        // the callback unregisters itself after running once.
                        if (f.arguments != null &&
                            f.arguments!!.getString("markTheSameFragment", null) ==
                            theSameStampToMakeSureEveryThingIsSame &&
                            !f.arguments!!.getBoolean("markTheCallbackExecuted", false)
                        ) {
                            val navigateTab = ::navigateTabAfterResume
                            navigateTab(context, fm, f, jsMarker)
                            fm.unregisterFragmentLifecycleCallbacks(this)
                        }
                    }

                    // Any fragment destroyed on this manager unregisters the callback, even if the
                    // stamped tab has not resumed yet.
                    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                        fm.unregisterFragmentLifecycleCallbacks(this)
                    }
                }
                // The text after the prefix is passed on as the tab index, so "tab:2" gives "2".
                val tabIndex = currentPath[0].substring("tab:".length)
                ActivityNavigation.get().selectTab(context, context.supportFragmentManager, tabIndex, bundle, registerAfterResume)
            } else if (currentPath[0].startsWith("dialog:")) {
                // it is dialog
                val dialogClass = currentPath[0].substring("dialog:".length)
                ActivityNavigation.get().openDialog(context.supportFragmentManager, dialogClass, bundle)
            } else {
                ActivityNavigation.get().openFragment(context.supportFragmentManager, currentPath[0], bundle)
            }

        } else {
            bundle.putStringArray("navigatePaths", fragmentPaths)
            bundle.putInt("currentIndex", navigateIndex + 1)
            // Each comma-joined fragment opens with the same bundle on the activity's manager; an
            // empty entry throws only after the ones before it have opened.
            if (currentPath.size > 1) {
                currentPath.forEach {
                    if (it.isEmpty()) {
                        throw RuntimeException("incorrect fragment path[$it].")
                    }

                    ActivityNavigation.get().openFragment(context.supportFragmentManager, it, bundle)
                }
            } else {
                // With a single path this reads the only entry.
                currentPath[0].also { pathName ->
                    if (pathName.isEmpty()) {
                        throw RuntimeException("incorrect fragment path[$pathName].")
                    }

                    val openTab = pathName.startsWith("tab:")
                    // A tab inside a ZMFragment is selected through that fragment's child manager,
                    // and the next step continues from navigateAfterResume.
                    if (openTab && focusFragment is ZMFragment) {

                        val theSameStampToMakeSureEveryThingIsSame =
                            UUID.randomUUID().toString()
                        bundle.putString(
                            "markTheSameFragment",
                            theSameStampToMakeSureEveryThingIsSame
                        )
                        val registerAfterResume = object :
                            FragmentManager.FragmentLifecycleCallbacks() {
                            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                                if (f.arguments != null &&
                                    f.arguments!!.getString("markTheSameFragment", null) ==
                                    theSameStampToMakeSureEveryThingIsSame &&
                                    !f.arguments!!.getBoolean("markTheCallbackExecuted", false)
                                ) {
                                    val navigateAfterResume =
                                        ::navigateAfterResume
                                    navigateAfterResume(context, fm, f, jsMarker)
                                    fm.unregisterFragmentLifecycleCallbacks(this)
                                }
                            }

                            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                                fm.unregisterFragmentLifecycleCallbacks(this)
                            }
                        }

                        val tabIndex = pathName.substring("tab:".length)
                        ActivityNavigation.get().selectTab(focusFragment, focusFragment.childFragmentManager, tabIndex, bundle, registerAfterResume)
                    } else if (!openTab) {
                        val openDialog =
                            pathName.startsWith("dialog:")
                        if (openDialog) {
                            val dialogIndex = pathName.substring("dialog:".length)
                            ActivityNavigation.get().openDialog(context.supportFragmentManager, dialogIndex, bundle)
                        } else {
                            ActivityNavigation.get().openFragment(context.supportFragmentManager, pathName, bundle)
                        }
                    } else if (focusFragment is ZMDialogFragment) {
                        val theSameStampToMakeSureEveryThingIsSame =
                            UUID.randomUUID().toString()
                        bundle.putString(
                            "markTheSameFragment",
                            theSameStampToMakeSureEveryThingIsSame
                        )
                        val registerAfterResume = object :
                            FragmentManager.FragmentLifecycleCallbacks() {
                            override fun onFragmentResumed(
                                fm: FragmentManager, f: Fragment,
                            ) {
                                if (f.arguments != null &&
                                    f.arguments!!.getString(
                                        "markTheSameFragment",
                                        null
                                    ) == theSameStampToMakeSureEveryThingIsSame &&
                                    !f.arguments!!.getBoolean(
                                        "markTheCallbackExecuted",
                                        false
                                    )
                                ) {
                                    val navigateDialogAfterResume =
                                        ::navigateDialogAfterResume
                                    navigateDialogAfterResume(
                                        context,
                                        fm,
                                        f,
                                        jsMarker
                                    )
                                    fm.unregisterFragmentLifecycleCallbacks(this)
                                }
                            }

                            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                                fm.unregisterFragmentLifecycleCallbacks(this)
                            }
                        }
                        val tabIndex = pathName.substring("tab:".length)
                        ActivityNavigation.get().selectTab(focusFragment, focusFragment.childFragmentManager, tabIndex, bundle, registerAfterResume)
                    }
                }
            }
        }
    }

    /**
     * Continues from the resumed fragment's arguments. NavigationArguments reads back the path and
     * index, and the resumed fragment becomes focusFragment for the next call.
     */
    private fun navigateAfterResume(
        activity: ZMActivity, fm: FragmentManager, f: Fragment,
        jsMarker: JsMarker?,
    ) {
        f.arguments?.let {
            val navigatePaths = NavigationArguments.navigatePaths(it)
            val navigateIndex = NavigationArguments.navigateIndex(it)
            // Uses the nested "navigateArgument" bundle when present, else the whole arguments
            // bundle.
            val navigateArgument = it.getBundle("navigateArgument") ?: it
            navigate(
                activity,
                f,
                navigatePaths,
                navigateIndex,
                navigateArgument,
                jsMarker
            )
        }
    }

    /**
     * Same steps as navigateAfterResume, for a tab opened inside a dialog fragment.
     */
    private fun navigateDialogAfterResume(
        activity: ZMActivity, fm: FragmentManager, f: Fragment,
        jsMarker: JsMarker?,
    ) {
        f.arguments?.let {
            val navigatePaths = NavigationArguments.navigatePaths(it)
            val navigateIndex = NavigationArguments.navigateIndex(it)
            val navigateArgument = it.getBundle("navigateArgument") ?: it
            navigate(
                activity,
                f,
                navigatePaths,
                navigateIndex,
                navigateArgument,
                jsMarker
            )
        }
    }

    /**
     * Same steps, for a tab first selected from the activity with no focus fragment.
     */
    private fun navigateTabAfterResume(
        activity: ZMActivity, fm: FragmentManager, f: Fragment,
        jsMarker: JsMarker?,
    ) {
        f.arguments?.let {

            val navigatePaths = NavigationArguments.navigatePaths(it)
            val navigateIndex = NavigationArguments.navigateIndex(it)
            val navigateArgument = it.getBundle("navigateArgument") ?: it
            navigate(
                activity,
                f,
                navigatePaths,
                navigateIndex,
                navigateArgument,
                jsMarker
            )
        }
    }
}
