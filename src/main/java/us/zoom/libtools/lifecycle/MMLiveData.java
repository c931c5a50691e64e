/*
 * Holds one observable value with a version number and delivers it on the main thread to
 * registered observers, each wrapped so it can be switched active or inactive. setValue bumps
 * mVersion, stores mData and runs dispatchingValue over the wrappers. considerNotify then delivers
 * only to active wrappers whose lastVersion is behind. postValue lets other threads hand a value
 * through mPendingData under mDataLock, and mPostValueRunnable later applies it with setValue on
 * the main thread. Wrappers report activation through changeActiveCounter, which fires onActive
 * and onInactive when the active count crosses zero.
 */
package us.zoom.libtools.lifecycle;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Iterator;
import java.util.Map;

public class MMLiveData<T> extends MutableLiveData<T> {

    /**
     * Starting lastVersion of every wrapper and the version of an instance built without a value,
     * so any later setValue puts mVersion ahead of a fresh wrapper.
     */
    public static final int START_VERSION = -1;
    /**
     * Sentinel compared by identity: in mData it means no value was ever set, and in mPendingData
     * it means no post is queued.
     */
    public static final Object NOT_SET = new Object();

    public final Object mDataLock = new Object();
    public final SafeIterableMap<Observer<? super T>, MMLiveData<T>.ObserverWrapper> mObservers =
            new SafeIterableMap<>();

    public int mActiveCount = 0;
    public volatile Object mData;
    /**
     * NOT_SET here means no runnable is queued; any other value means one is already queued and
     * will read whatever is stored last.
     */
    public volatile Object mPendingData = NOT_SET;
    public int mVersion;

    /**
     * Re-entrancy guard for changeActiveCounter only, despite the name.
     */
    public boolean dispatchingValue;
    /**
     * Set while dispatchingValue runs; a nested call only sets dispatchInvalidated, so the running
     * loop restarts instead of recursing.
     */
    @SuppressWarnings("FieldCanBeLocal")
    public boolean dispatchingInvocation;

    public boolean dispatchInvalidated;
    public final Runnable mPostValueRunnable =
            new Runnable() {
                @SuppressWarnings("unchecked")
                @Override
                public void run() {
                    Object newValue;
                    synchronized (mDataLock) {
                        // Read and reset under the lock, so a racing postValue either lands in
                        // this value or sees NOT_SET and queues a fresh run.
                        newValue = mPendingData;
                        mPendingData = NOT_SET;
                    }
                    setValue((T) newValue);
                }
            };

    public MMLiveData(T value) {
        mData = value;
        // A constructor value counts as version 0, so a new wrapper at -1 receives it on first
        // activation; the no-arg form stays at -1 and delivers nothing until a value is set.
        mVersion = START_VERSION + 1;
    }

    public MMLiveData() {
        mData = NOT_SET;
        mVersion = START_VERSION;
    }

    public static void assertMainThread(String methodName) {
        if (!ArchTaskExecutor.getInstance().isMainThread()) {
            throw new IllegalStateException("Cannot invoke " + methodName + " on a background"
                    + " thread");
        }
    }

    @SuppressWarnings("unchecked")
    public final void considerNotify(MMLiveData<T>.ObserverWrapper observer) {
        if (!observer.active) {
            return;
        }
        // Check latest state b4 dispatch. Maybe it changed state but we didn't get the event yet.
        if (!observer.shouldBeActive()) {
            // Deactivating here also updates the active count, which may fire onInactive.
            observer.activeStateChanged(false);
            return;
        }
        // Skips wrappers that already saw this version; after setValue moves mVersion from 3 to 4,
        // a wrapper at 4 is skipped while one at 3 gets the value and moves to 4.
        if (observer.lastVersion >= mVersion) {
            return;
        }
        observer.lastVersion = mVersion;
        // The version advances even for a null observer, though nothing is called.
        if (observer.observer != null) {
            observer.observer.onChanged((T) mData);
        }
    }

    public void dispatchingValue(@Nullable ObserverWrapper initiator) {
        if (dispatchingInvocation) {
            dispatchInvalidated = true;
            return;
        }
        dispatchingInvocation = true;
        do {
            dispatchInvalidated = false;
            // A non-null initiator means only that newly activated wrapper is served, in a single
            // pass.
            if (initiator != null) {
                considerNotify(initiator);
                initiator = null;
            } else {
                // Uses an iterator that also reaches entries added during the loop, so observers
                // registered from a callback are visited.
                for (Iterator<Map.Entry<Observer<? super T>, MMLiveData<T>.ObserverWrapper>> iterator = mObservers
                        .iteratorWithAdditions(); iterator.hasNext();) {
                    considerNotify(iterator.next().getValue());
                    // A newer value arrived during a callback: abandon this pass and restart from
                    // the first wrapper so everyone ends on the newest value.
                    if (dispatchInvalidated) {
                        break;
                    }
                }
            }
        } while (dispatchInvalidated);
        dispatchingInvocation = false;
    }

    public void changeActiveCounter(int change) {
        int previousActiveCount = mActiveCount;
        mActiveCount += change;
        if (dispatchingValue) {
            return;
        }
        dispatchingValue = true;
        try {
            // Loops because onActive or onInactive may change the count again. From 0 with +1,
            // onActive runs; if it drops the count back to 0, the nested call returns early, and
            // the next pass sees 1 != 0 and calls onInactive.
            while (previousActiveCount != mActiveCount) {
                boolean needToCallActive = previousActiveCount == 0 && mActiveCount > 0;
                boolean needToCallInactive = previousActiveCount > 0 && mActiveCount == 0;
                previousActiveCount = mActiveCount;
                if (needToCallActive) {
                    onActive();
                } else if (needToCallInactive) {
                    onInactive();
                }
            }
        } finally {
            dispatchingValue = false;
        }
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public T getValue() {
        Object data = mData;
        // Unset and explicitly null values both read as null here.
        if (data != NOT_SET) {
            return (T) data;
        }
        return null;
    }

    public int getVersion() {
        return mVersion;
    }

    @Override
    public void onActive() {}

    @Override
    public void onInactive() {}

    @Override
    public boolean hasActiveObservers() {
        return mActiveCount > 0;
    }

    @Override
    public boolean hasObservers() {
        return mObservers.size() > 0;
    }

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        assertMainThread("observe");
        // An owner that is already destroyed is never registered.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            // ignore
            return;
        }
        MMLiveData<T>.LifecycleBoundObserver wrapper =
                new LifecycleBoundObserver(owner, observer);
        MMLiveData<T>.ObserverWrapper existing = mObservers.putIfAbsent(observer, wrapper);
        // The same observer may not be tied to two owners; re-observing with the same owner
        // returns without adding anything.
        if (existing != null && !existing.isAttachedTo(owner)) {
            throw new IllegalArgumentException("Cannot add the same observer"
                    + " with different lifecycles");
        }
        if (existing != null) {
            return;
        }
        // No value is delivered here; activation and delivery come through onStateChanged as the
        // lifecycle reports its state.
        owner.getLifecycle().addObserver(wrapper);
    }

    @MainThread
    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        assertMainThread("observeForever");
        MMLiveData<T>.AlwaysActiveObserver wrapper = new AlwaysActiveObserver(observer);
        MMLiveData<T>.ObserverWrapper existing = mObservers.putIfAbsent(observer, wrapper);
        // An observer already tied to a lifecycle cannot also be observed forever; one already
        // observed forever is left as is.
        if (existing instanceof MMLiveData<?>.LifecycleBoundObserver) {
            throw new IllegalArgumentException("Cannot add the same observer"
                    + " with different lifecycles");
        }
        if (existing != null) {
            return;
        }
        // Activates at once, which delivers the current value if one has been set.
        wrapper.activeStateChanged(true);
    }

    @Override
    public void postValue(T value) {
        boolean postTask;
        synchronized (mDataLock) {
            // Only the first post since the last run queues the runnable; later posts just
            // overwrite. postValue(a) then postValue(b) before it runs delivers only b.
            postTask = mPendingData == NOT_SET;
            mPendingData = value;
        }
        if (!postTask) {
            return;
        }
        ArchTaskExecutor.getInstance().postToMainThread(mPostValueRunnable);
    }

    @MainThread
    @Override
    public void removeObserver(@NonNull final Observer<? super T> observer) {
        assertMainThread("removeObserver");
        ObserverWrapper removed = mObservers.remove(observer);
        if (removed == null) {
            return;
        }
        // Unhooks from the lifecycle before deactivating, so no further state events reach the
        // removed wrapper.
        removed.detachObserver();
        removed.activeStateChanged(false);
    }

    @MainThread
    @Override
    public void removeObservers(@NonNull final LifecycleOwner owner) {
        assertMainThread("removeObservers");
        // Removes every wrapper whose owner matches; always-active wrappers never match, since the
        // base isAttachedTo returns false.
        for (Map.Entry<Observer<? super T>, ObserverWrapper> entry : mObservers) {
            if (entry.getValue().isAttachedTo(owner)) {
                removeObserver(entry.getKey());
            }
        }
    }

    @Override
    public void setValue(T value) {
        assertMainThread("setValue");
        // The version is raised before dispatch so considerNotify sees every wrapper as behind.
        mVersion++;
        mData = value;
        dispatchingValue(null);
    }

    public abstract class ObserverWrapper {
        public final Observer<? super T> observer;
        public boolean active;
        public int lastVersion = START_VERSION;

        public ObserverWrapper(Observer<? super T> observer) {
            this.observer = observer;
        }

        public abstract boolean shouldBeActive();

        public boolean isAttachedTo(LifecycleOwner owner) {
            return false;
        }

        public void detachObserver() {}

        public void activeStateChanged(boolean newActive) {
            // Repeated calls with the same state are ignored, which keeps mActiveCount equal to
            // the number of active wrappers.
            if (newActive == active) {
                return;
            }
            // immediately set active state, so we'd never dispatch anything to inactive
            // owner
            active = newActive;
            // The count changes before dispatch, so onActive runs before the first value is
            // delivered.
            changeActiveCounter(active ? 1 : -1);
            if (active) {
                dispatchingValue(this);
            }
        }
    }

    public class LifecycleBoundObserver extends MMLiveData<T>.ObserverWrapper implements LifecycleEventObserver {
        @NonNull
        public final LifecycleOwner mOwner;

        public LifecycleBoundObserver(@NonNull LifecycleOwner owner, Observer<? super T> observer) {
            super(observer);
            mOwner = owner;
        }

        @Override
        public boolean shouldBeActive() {
            // Active in any state from CREATED up, and inactive only once the lifecycle drops
            // below it.
            return mOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED);
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull final Lifecycle.Event event) {
            Lifecycle.State currentState = mOwner.getLifecycle().getCurrentState();
            // A destroyed owner removes the wrapper entirely rather than just deactivating it.
            if (currentState == Lifecycle.State.DESTROYED) {
                if (observer != null) {
                    removeObserver(observer);
                }
                return;
            }
            Lifecycle.State prevState = null;
            // Repeats while the lifecycle state moves during the callbacks, so the active flag
            // ends up matching the latest state.
            while (prevState != currentState) {
                prevState = currentState;
                activeStateChanged(shouldBeActive());
                currentState = mOwner.getLifecycle().getCurrentState();
            }
        }

        @Override
        public boolean isAttachedTo(LifecycleOwner owner) {
            return mOwner == owner;
        }

        @Override
        public void detachObserver() {
            mOwner.getLifecycle().removeObserver(this);
        }
    }

    public class AlwaysActiveObserver extends MMLiveData<T>.ObserverWrapper {

        public AlwaysActiveObserver(Observer<? super T> observer) {
            super(observer);
        }

        @Override
        public boolean shouldBeActive() {
            // Always true, so considerNotify never deactivates these wrappers; only removeObserver
            // does.
            return true;
        }
    }
}
