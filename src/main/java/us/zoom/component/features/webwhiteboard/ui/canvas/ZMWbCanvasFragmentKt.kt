/*
 * Hosts the whiteboard canvas by forwarding each fragment lifecycle callback to a WbCanvasLogic
 * delegate that is built around this fragment. Every override is final, so subclasses cannot skip
 * the forwarding. Most callbacks run super first and then the delegate; onCreateView leaves the
 * view entirely to the delegate.
 */
package us.zoom.component.features.webwhiteboard.ui.canvas

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import us.zoom.whiteboard.WbCanvasLogic

open class ZMWbCanvasFragmentKt : Fragment() {
    /**
     * Created during field initialization with this fragment, before onCreate runs, and kept for
     * the life of the instance.
     */
    private val wbDelegate = WbCanvasLogic(this)

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        wbDelegate.onActivityResult(requestCode, resultCode, data)
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wbDelegate.onCreate(savedInstanceState)
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // super is not called here, so the fragment's view is exactly what the delegate returns,
        // and a null result leaves the fragment without a UI.
        val returnValue = wbDelegate.onCreateView(inflater, container, savedInstanceState);
        return returnValue;
    }

    final override fun onDestroy() {
        super.onDestroy()
        wbDelegate.onDestroy()
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        wbDelegate.onDestroyView()
    }

    final override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        wbDelegate.onHiddenChanged(hidden)
    }

    final override fun onPause() {
        super.onPause()
        wbDelegate.onPause()
    }

    final override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        wbDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    final override fun onResume() {
        super.onResume()
        wbDelegate.onResume()
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The delegate's navigation work runs only after the view exists, once super has finished.
        wbDelegate.executeBusinessForNavigate()
    }
}
