/*
 * Declares one method per step of a fragment transaction, which SafeTransaction composes before
 * committing; the interface itself keeps no state.
 */
package us.zoom.whiteboard

import androidx.annotation.AnimRes
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment

/** The steps of one fragment transaction that SafeTransaction builds and commits. */
interface FragmentOps {
    fun setSynchronous(synchronous: Boolean)
    fun setAllowStateLoss()
    fun removeFragment(fragment: Fragment)
    fun addToBackStack(name: String?)
    fun setPrimaryNavigationFragment(fragment: Fragment)
    fun hideFragment(fragment: Fragment)
    fun showFragment(fragment: Fragment)
    /**
     * Adds the fragment into the container view with the given id, under an optional tag.
     */
    fun addFragment(@IdRes containerId: Int, fragment: Fragment, tag: String?)
    fun addFragmentWithTag(fragment: Fragment, tag: String?)
    fun replaceFragment(@IdRes containerId: Int, fragment: Fragment, tag: String?)
    fun enableReordering()
    fun setDefaultTransition()
    /**
     * The enter and exit animations play on this transaction; popEnter and popExit play when it is
     * popped off the back stack.
     */
    fun setCustomAnimations(@AnimRes enter: Int, @AnimRes exit: Int, @AnimRes popEnter: Int, @AnimRes popExit: Int)
}
