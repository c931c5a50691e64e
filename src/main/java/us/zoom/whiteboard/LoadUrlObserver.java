/*
 * Handles load-url events carrying a type and a url by driving the whiteboard dashboard fragment
 * in the activity that ActivityHolder holds weakly. Type 1 reopens the dashboard. Type 2 closes it
 * and signals the shared close event. Any other type is only logged.
 */
package us.zoom.whiteboard;

import android.util.Pair;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import java.lang.ref.WeakReference;

import us.zoom.component.features.webwhiteboard.ui.dashboard.ZMWbDashboardFragment;
import us.zoom.video_sdk.ErrorReporter;
import us.zoom.video_sdk.Logger2;

public final class LoadUrlObserver implements Observer {
    public final ActivityHolder holder;

    public LoadUrlObserver(ActivityHolder activityHolder) {
        this.holder = activityHolder;
    }

    @Override
    public final void onChanged(Object obj) {
        Pair pair = (Pair) obj;
        if (pair == null) {
            ErrorReporter.reportUnexpectedNull("getLoadUrl");
            return;
        }
        Integer type = (Integer) pair.first;
        int typeValue = type;
        String url = (String) pair.second;
        // The url appears only in this log line; the handling below depends on the type alone.
        Logger2.log("MeetingWebWbUIProxy", "this hashcode=%s, getLoadUrl onChanged:type=%s,url=%s ", hashCode(), type, url);
        FragmentActivity fragmentActivity = null;
        if (typeValue == 1) {
            WeakReference<FragmentActivity> weakReference = holder.activityRef;
            if (weakReference != null) {
                fragmentActivity = weakReference.get();
            }
            // If the activity was never set or has already been collected, the event is dropped
            // without any effect.
            if (fragmentActivity != null) {
                ZMWbDashboardFragment.dismiss(fragmentActivity.getSupportFragmentManager());
                ZMWbDashboardFragment.showDashboard(fragmentActivity.getSupportFragmentManager());
            }
        } else if (typeValue == 2) {
            WeakReference<FragmentActivity> weakReference = holder.activityRef;
            if (weakReference != null) {
                fragmentActivity = weakReference.get();
            }
            if (fragmentActivity != null) {
                // After dismissing, true is dispatched on WhiteboardState's close EventObserver,
                // so its observers are notified.
                ZMWbDashboardFragment.dismiss(fragmentActivity.getSupportFragmentManager());
                ((EventObserver) WhiteboardState.INSTANCE.getCloseObserver().getValue()).dispatchFlag(true);
            }
        }
    }
}
