package us.zoom.video_sdk;

import androidx.lifecycle.Observer;

/**
 * An observer that a LiveData gave back when it was registered, to be removed with
 * removeObserver later (TrackedObserver is one).
 */
public interface DataObserver<T> extends Observer<T> {
}
