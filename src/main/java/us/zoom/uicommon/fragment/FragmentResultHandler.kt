/*
 * Fragment extensions that pass results through the result handler of the hosting ZMActivity. The
 * requester puts the target id and request code into a bundle. The fragment that produces the
 * result copies them from its arguments into the result bundle, then hands that bundle to the
 * handler. Register and send return false when no handler is found.
 */
@file:JvmName("FragmentResultHandler")

package us.zoom.uicommon.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import us.zoom.uicommon.activity.ZMActivity

fun Fragment.findFragmentResultHandler(): ZMFragmentResultHandler? {
    return (activity as? ZMActivity)?.fragmentResultHandler
}

fun Fragment.findFragmentResultTargetId(): String {
    return when (this) {
        is ZMDialogFragment -> fragmentResultTargetId
        is ZMFragment -> fragmentResultTargetId
        else -> defaultFragmentResultTargetId
    }
}

val Fragment.defaultFragmentResultTargetId: String
    get() = toString()

fun Bundle.putFragmentRequestInfo(resultTargetId: String?, requestCode: Int) {
    putString("fragment_result_target_id", resultTargetId)
    putInt("fragment_result_request_code", requestCode)
}

fun Fragment.registerFragmentResultObserver(key: String): Boolean {
    val handler = findFragmentResultHandler()
    return (handler?.registerObserver(key, this) != null)
}

fun Fragment.setFragmentResult(bundle: Bundle): Boolean {
    arguments?.let {
        bundle.putString("fragment_result_target_id", it.getString("fragment_result_target_id"))
        // If the arguments have no request code, this reads 0.
        bundle.putInt("fragment_result_request_code", it.getInt("fragment_result_request_code"))
    }

    val handler = this.findFragmentResultHandler()
    return (handler?.setFragmentResult(bundle) != null)
}
