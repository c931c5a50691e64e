package us.zoom.whiteboard

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * The activity-level navigator that FragmentNavigator asks for (one for the process). A path names
 * a fragment or dialog fragment class; a tab is selected by the activity or fragment that holds it.
 */
object ActivityNavigation {
    fun get(): ActivityNavigation = this

    /** An activity or fragment with tabs: selects tab [index], whose page gets [arguments]. */
    fun interface TabHost {
        fun selectTab(index: Int, arguments: Bundle)
    }

    /** Opens the fragment named by [path] with [arguments] over the activity's content, on the back stack. */
    fun openFragment(fm: FragmentManager, path: String, arguments: Bundle) {
        val fragment = fm.fragmentFactory.instantiate(javaClass.classLoader!!, path)
        fragment.arguments = arguments
        SafeTransaction(fm, 1) {
            // A back-stack transaction is committed, not committed now.
            setSynchronous(true)
            addFragment(android.R.id.content, fragment, path)
            addToBackStack(path)
        }.execute()
    }

    /** Shows the dialog fragment named by [path] with [arguments]. */
    fun openDialog(fm: FragmentManager, path: String, arguments: Bundle) {
        val dialog = fm.fragmentFactory.instantiate(javaClass.classLoader!!, path) as DialogFragment
        dialog.arguments = arguments
        dialog.show(fm, path)
    }

    /**
     * Selects tab [index] of [host] with [arguments]; [callbacks], registered on [fm] first, hear the
     * tab's page resume.
     */
    fun selectTab(host: Any, fm: FragmentManager, index: String, arguments: Bundle, callbacks: FragmentManager.FragmentLifecycleCallbacks) {
        val tabs = host as TabHost
        fm.registerFragmentLifecycleCallbacks(callbacks, true)
        tabs.selectTab(index.toInt(), arguments)
    }
}
