package us.zoom.uicommon.fragment;

import androidx.annotation.NonNull;

/**
 * Base page fragment of the kit: a ZmBaseFragment with an id under which it receives fragment
 * results (FragmentResultHandler.kt): its class name and tag (or container id), which survive a
 * restore.
 */
public class ZMFragment extends ZmBaseFragment {

    @NonNull
    public String getFragmentResultTargetId() {
        return getClass().getName() + ":" + (getTag() != null ? getTag() : getId());
    }
}
