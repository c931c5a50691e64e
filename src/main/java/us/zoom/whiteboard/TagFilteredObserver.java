package us.zoom.whiteboard;

import androidx.lifecycle.Observer;

public final class TagFilteredObserver<K> implements Observer {
    public final String tag;
    public final Observer<K> observer;

    public TagFilteredObserver(String tag, Observer<K> observer2) {
        this.tag = tag;
        this.observer = observer2;
    }

    @Override
    public final void onChanged(Object obj) {
        TaggedValue taggedValue = (TaggedValue) obj;
        if (taggedValue.tag.equals("all") || taggedValue.tag.equals(this.tag)) {
            // Unchecked cast, so a wrong value type fails inside the wrapped observer.
            this.observer.onChanged((K) taggedValue.value);
        }
    }

    public static final class TaggedValue<T> {
        public final String tag;
        public final T value;

        public TaggedValue(String tag2, T value2) {
            this.tag = tag2;
            this.value = value2;
        }
    }
}
