/*
 * A MutableLiveData that decides, delivery by delivery, whether wrapped observers actually receive
 * a value. observeTracked and observeForeverTracked wrap each observer in a TrackedObserver and
 * add it to unActivatedObservers. Such an observer skips deliveries unless pendingDispatch has
 * been armed, so it does not receive the value LiveData replays on registration. After the next
 * setValue it receives everything. suppressNextDispatch drops one delivery. When cachePipMode is
 * on, deliveries made in picture-in-picture mode are parked in pipObservers, and the current value
 * is re-sent when that mode ends. Tracked callbacks expect the main thread and report when they
 * run elsewhere.
 */
package us.zoom.video_sdk;

import android.os.SystemClock;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class PipAwareMutableLiveData<T> extends MutableLiveData<T> {
    public static final String TAG = "ZmMutableLiveData";
    /**
     * Holds wrapped observers that registered since the last setValue; setValue clears the whole
     * set at once.
     */
    public HashSet<Observer<? super T>> unActivatedObservers = new HashSet<>();
    public final HashSet<Observer<? super T>> pipObservers = new HashSet<>();
    /**
     * Armed by setValue when there are observers or sticky is set. An unactivated observer gets
     * through only by consuming it, and every successful delivery clears it.
     */
    public final AtomicBoolean pendingDispatch = new AtomicBoolean(false);
    public final AtomicBoolean suppressNext = new AtomicBoolean(false);
    public long lastSetTime = -1;
    public boolean inPipMode = false;
    /**
     * When true, setValue arms pendingDispatch even with no observers, so the value reaches the
     * first tracked observer registered later; any observe call resets it to false.
     */
    public boolean sticky = false;
    /**
     * Fixed at construction; when false, inPipMode and pipObservers have no effect on delivery.
     */
    public final boolean cachePipMode;

    public PipAwareMutableLiveData() {
        this.cachePipMode = false;
    }

    public void clearObservers(final LifecycleOwner lifecycleOwner) {
        this.unActivatedObservers.clear();
        // Calls super directly to skip the error report in this class's own removeObservers
        // override.
        super.removeObservers(lifecycleOwner);
    }

    public void setSticky(boolean needSticky) {
        this.sticky = needSticky;
    }

    public boolean hasPipObservers() {
        return !this.pipObservers.isEmpty();
    }

    public boolean isCachePipMode() {
        return this.cachePipMode;
    }

    @Override // androidx.lifecycle.LiveData
    public boolean hasActiveObservers() {
        if (this.cachePipMode) {
            // With caching on, observers count as inactive while in picture-in-picture mode.
            return !this.inPipMode && super.hasActiveObservers();
        }
        return super.hasActiveObservers();
    }

    @Override // androidx.lifecycle.LiveData
    public void observe(LifecycleOwner lifecycleOwner, Observer<? super T> observer) {
        this.sticky = false;
        super.observe(lifecycleOwner, observer);
    }

    @Override // androidx.lifecycle.LiveData
    public void observeForever(Observer<? super T> observer) {
        this.sticky = false;
        super.observeForever(observer);
    }

    @Override // androidx.lifecycle.MutableLiveData, androidx.lifecycle.LiveData
    public void postValue(T value) {
        if (!AppUtils.isMainThread()) {
            // A call off the main thread is reported but still posts the value.
            ErrorReporter.reportException(new IllegalThreadStateException("value=" + value));
        }
        Logger2.e(TAG, "postValue mUnActivateObservers size=%d hasActiveObservers=%b", Integer.valueOf(this.unActivatedObservers.size()), Boolean.valueOf(hasActiveObservers()));
        this.suppressNext.set(false);
        super.postValue(value);
    }

    @Override // androidx.lifecycle.LiveData
    public void removeObservers(LifecycleOwner lifecycleOwner) {
        // Every call is reported as an error, but the observers are still removed; clearObservers
        // is the route that does not report.
        ErrorReporter.reportException(new RuntimeException("can not call removeObservers"));
        super.removeObservers(lifecycleOwner);
    }

    @Override // androidx.lifecycle.MutableLiveData, androidx.lifecycle.LiveData
    public void setValue(T value) {
        Logger2.e(TAG, "setValue mUnActivateObservers size=%d hasActiveObservers=%b", Integer.valueOf(this.unActivatedObservers.size()), Boolean.valueOf(hasActiveObservers()));
        // The gate is armed before unActivatedObservers is cleared and the value is dispatched.
        if (hasObservers() || this.sticky) {
            this.pendingDispatch.set(true);
        }
        this.suppressNext.set(false);
        // After this, every tracked observer registered so far receives later deliveries without
        // the gate.
        this.unActivatedObservers.clear();
        this.lastSetTime = SystemClock.elapsedRealtime();
        super.setValue(value);
    }

    public long getLastSetTime() {
        return this.lastSetTime;
    }

    public void setPipMode(boolean inPictureInPictureMode) {
        // Acts only when caching is on and the mode really changes. Entering picture-in-picture
        // just records the mode. On leaving it, the value is re-set only if an observer had a
        // delivery parked in pipObservers. That re-set also re-arms pendingDispatch and updates
        // lastSetTime, as a fresh value would.
        if (this.cachePipMode && this.inPipMode != inPictureInPictureMode) {
            this.inPipMode = inPictureInPictureMode;
            if (inPictureInPictureMode || !hasObservers() || !hasPipObservers()) {
                return;
            }
            // Re-dispatch the current value to observers skipped while in picture-in-picture mode
            setValue(getValue());
        }
    }

    /**
     * The initial value counts as set for LiveData, but a tracked observer still skips it on
     * registration because pendingDispatch starts unarmed.
     */
    public PipAwareMutableLiveData(T value, boolean isNeedCachePipMode, boolean isInPictureInPictureMode) {
        super(value);
        this.sticky = false;
        this.cachePipMode = isNeedCachePipMode;
        this.inPipMode = isInPictureInPictureMode;
    }

    public TrackedObserver<T> observeTracked(LifecycleOwner lifecycleOwner, Observer<? super T> observer) {
        this.unActivatedObservers.add(observer);
        TrackedObserver<T> trackedObserver = new TrackedObserver<T>(observer) {
            @Override // us.zoom.video_sdk.TrackedObserver, androidx.lifecycle.Observer
            public void onChanged(T value) {
                if (!AppUtils.isMainThread()) {
                    ErrorReporter.reportError("observe onChanged");
                }
                // Consuming the flag here means only one callback in total is skipped, whichever
                // tracked observer runs first.
                if (PipAwareMutableLiveData.this.suppressNext.compareAndSet(true, false)) {
                    return;
                }
                // An observer still in unActivatedObservers passes only by consuming an armed
                // pendingDispatch; this is what blocks the replay of the stored value.
                if (PipAwareMutableLiveData.this.unActivatedObservers.contains(this.wrapped) && !PipAwareMutableLiveData.this.pendingDispatch.compareAndSet(true, false)) {
                    return;
                }
                PipAwareMutableLiveData<T> liveData = PipAwareMutableLiveData.this;
                if (liveData.cachePipMode) {
                    // A delivery in picture-in-picture mode is parked rather than lost, and
                    // setPipMode re-sends the value when the mode ends.
                    if (liveData.inPipMode) {
                        PipAwareMutableLiveData.this.pipObservers.add(this.wrapped);
                        return;
                    }
                    PipAwareMutableLiveData.this.pipObservers.remove(this.wrapped);
                }
                try {
                    // Cleared on every delivery, so one arming lets at most one still-unactivated
                    // observer through.
                    PipAwareMutableLiveData.this.pendingDispatch.set(false);
                    this.wrapped.onChanged(value);
                } catch (RuntimeException e) {
                    ErrorReporter.reportException(e);
                }
            }
        };
        observe(lifecycleOwner, trackedObserver);
        return trackedObserver;
    }

    public PipAwareMutableLiveData(boolean isNeedCachePipMode, boolean isInPictureInPictureMode) {
        this.sticky = false;
        this.cachePipMode = isNeedCachePipMode;
        this.inPipMode = isInPictureInPictureMode;
    }

    /**
     * Uses the same gating as observeTracked but does no picture-in-picture parking, so forever
     * observers receive values even in that mode.
     */
    public TrackedObserver<T> observeForeverTracked(Observer<? super T> observer) {
        this.unActivatedObservers.add(observer);
        TrackedObserver<T> trackedObserver = new TrackedObserver<T>(observer) {
            @Override // us.zoom.video_sdk.TrackedObserver, androidx.lifecycle.Observer
            public void onChanged(T value) {
                if (!AppUtils.isMainThread()) {
                    ErrorReporter.reportError("observeForever onChanged");
                }
                if (PipAwareMutableLiveData.this.suppressNext.compareAndSet(true, false)) {
                    return;
                }
                if (PipAwareMutableLiveData.this.unActivatedObservers.contains(this.wrapped) && !PipAwareMutableLiveData.this.pendingDispatch.compareAndSet(true, false)) {
                    return;
                }
                try {
                    PipAwareMutableLiveData.this.pendingDispatch.set(false);
                    this.wrapped.onChanged(value);
                } catch (RuntimeException e) {
                    ErrorReporter.reportException(e);
                }
            }
        };
        observeForever(trackedObserver);
        return trackedObserver;
    }

    public void removeTrackedObserver(TrackedObserver<? super T> trackedObserver) {
        // Removes by the wrapped observer, the key both sets use, then unregisters the wrapper
        // itself from LiveData.
        this.unActivatedObservers.remove(trackedObserver.wrapped);
        if (this.cachePipMode) {
            this.pipObservers.remove(trackedObserver.wrapped);
        }
        super.removeObserver(trackedObserver);
    }

    public void suppressNextDispatch() {
        // setValue and postValue both clear this flag before they dispatch. So it only drops a
        // delivery that no new value causes, such as the one LiveData makes when an inactive
        // observer becomes active.
        this.suppressNext.set(true);
    }
}
