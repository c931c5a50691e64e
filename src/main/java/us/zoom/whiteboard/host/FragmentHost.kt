package us.zoom.whiteboard.host

import androidx.fragment.app.Fragment
import us.zoom.whiteboard.UniteBaseUi

/** What a page's default UI is built for: the fragment that hosts the page. */
class FragmentHost<F : Fragment>(fragment: F) : UniteBaseUi.Builder<F>(fragment)
