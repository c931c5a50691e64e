package us.zoom.video_sdk;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

/**
 * Events for a fragment: an observer added with observeFragment gets only values set after it
 * was added (the tracked observers of PipAwareMutableLiveData), and is removed with the
 * fragment's clearObservers.
 */
public class EventLiveData<T> extends PipAwareMutableLiveData<T> {
    public TrackedObserver<T> observeFragment(Fragment fragment, Observer<? super T> observer) {
        return observeTracked(fragment, observer);
    }
}
