/*
 * Holds a weakly referenced activity together with its whiteboard view model.
 */
package us.zoom.whiteboard;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

public final class ActivityHolder {
    public WeakReference<FragmentActivity> activityRef;
    public WebWbViewModel interactionHelper;
}
