/*
 * View binding for a progress layout rooted at a Prism frame layout. Of the views passed to the
 * constructor, only the root is retained, and getRoot returns it.
 */
package us.zoom.whiteboard;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import us.zoom.prism.baseview.ZMPrismView;
import us.zoom.prism.layout.ZMPrismFrameLayout;

public final class ProgressBinding implements ViewBinding {
    public final ZMPrismFrameLayout rootLayout;

    public View getRoot() {
        return this.rootLayout;
    }

    public ProgressBinding(ZMPrismFrameLayout rootView, LinearProgressIndicator progressLoading, ZMPrismView topSpacer) {
        this.rootLayout = rootView;
    }
}
