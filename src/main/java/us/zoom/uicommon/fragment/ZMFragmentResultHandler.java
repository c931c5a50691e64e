package us.zoom.uicommon.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import us.zoom.video_sdk.Logger2;

/**
 * Hands a fragment's result to the fragment that asked for it. A requester registers under its
 * result target id; a result bundle carries "fragment_result_target_id" and
 * "fragment_result_request_code" (see FragmentResultHandler.kt) and reaches the requester's
 * onActivityResult(requestCode, RESULT_OK, intent with the bundle as extras).
 */
public class ZMFragmentResultHandler {
    private static final String TAG = "ZMFragmentResultHandler";

    private final Map<String, WeakReference<Fragment>> observers = new HashMap<>();

    public void registerObserver(@NonNull String key, @NonNull Fragment fragment) {
        observers.put(key, new WeakReference<>(fragment));
    }

    /** Returns true when a registered, added fragment received the result. */
    public boolean setFragmentResult(@NonNull Bundle bundle) {
        String targetId = bundle.getString("fragment_result_target_id");
        WeakReference<Fragment> ref = targetId == null ? null : observers.get(targetId);
        Fragment target = ref == null ? null : ref.get();
        if (target == null || target.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            observers.remove(targetId);
            Logger2.warn(TAG, "setFragmentResult: no observer for " + targetId);
            return false;
        }
        Intent data = new Intent();
        data.putExtras(bundle);
        target.onActivityResult(bundle.getInt("fragment_result_request_code"), Activity.RESULT_OK, data);
        return true;
    }
}
