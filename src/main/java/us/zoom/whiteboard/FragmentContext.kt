package us.zoom.whiteboard

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * A fragment together with the activity that it is added to.
 */
class FragmentContext(val fragment: Fragment, val activity: FragmentActivity)
