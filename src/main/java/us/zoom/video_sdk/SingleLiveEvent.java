package us.zoom.video_sdk;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * LiveData for one-off events: each value set is delivered once to each observer, and is not
 * replayed to an observer that comes later (or after a configuration change).
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {
    private final AtomicInteger sent = new AtomicInteger();

    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        final int[] seen = {sent.get()};
        super.observe(owner, value -> {
            if (seen[0] != sent.get()) {
                seen[0] = sent.get();
                observer.onChanged(value);
            }
        });
    }

    @Override
    public void setValue(T value) {
        sent.incrementAndGet();
        super.setValue(value);
    }
}
