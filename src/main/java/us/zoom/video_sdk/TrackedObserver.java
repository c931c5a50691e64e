package us.zoom.video_sdk;

import androidx.lifecycle.Observer;

/**
 * The observer that PipAwareMutableLiveData registers in place of the caller's: it keeps the
 * caller's observer in wrapped, and decides in onChanged whether to pass a value on.
 */
public abstract class TrackedObserver<T> implements DataObserver<T> {
    public final Observer<? super T> wrapped;

    public TrackedObserver(Observer<? super T> wrapped) {
        this.wrapped = wrapped;
    }
}
