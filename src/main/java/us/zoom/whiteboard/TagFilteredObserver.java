/*
 * Wraps a LiveData observer so it only receives values whose tag matches its own or equals "all".
 * It unwraps TaggedValue before forwarding.
 */
package us.zoom.whiteboard;

import androidx.lifecycle.Observer;

public final class TagFilteredObserver<K> implements Observer {
    public final String tag;
    public final Observer<K> observer;

    public TagFilteredObserver(String tag, Observer<K> observer) {
        this.tag = tag;
        this.observer = observer;
    }

    @Override
    public final void onChanged(Object obj) {
        // Every emitted value must be a TaggedValue with a non-null tag, or the cast or the equals
        // call throws.
        TaggedValue taggedValue = (TaggedValue) obj;
        if (taggedValue.tag.equals("all") || taggedValue.tag.equals(this.tag)) {
            this.observer.onChanged((K) taggedValue.value);
        }
    }

    public static final class TaggedValue<T> {
        public final String tag;
        public final T value;

        public TaggedValue(String tag, T value) {
            this.tag = tag;
            this.value = value;
        }
    }
}
