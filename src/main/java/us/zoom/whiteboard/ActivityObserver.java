/*
 * An observer that ignores the emitted value. On every change it launches the web whiteboard
 * through WebWbLauncher from the activity it was built with.
 */
package us.zoom.whiteboard;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

public final class ActivityObserver implements Observer {
    public final FragmentActivity activity;

    public ActivityObserver(FragmentActivity fragmentActivity) {
        this.activity = fragmentActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        WebWbIntent.WebWbLauncher.INSTANCE.launch(this.activity);
    }
}
