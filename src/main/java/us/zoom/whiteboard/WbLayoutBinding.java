/*
 * View binding for the whiteboard layout. It keeps the root frame layout, returned by getRoot, and
 * exposes the layoutImgAnnotationBtn argument as linearLayout. The logo, top view and top spacer
 * arguments are not retained.
 */
package us.zoom.whiteboard;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import us.zoom.prism.baseview.ZMPrismView;
import us.zoom.prism.layout.ZMPrismFrameLayout;
import us.zoom.prism.layout.ZMPrismLinearLayout;

public final class WbLayoutBinding implements ViewBinding {
    public final ZMPrismFrameLayout rootLayout;

    public View getRoot() {
        return this.rootLayout;
    }

    // --- Fields ---
    public final ZMPrismLinearLayout linearLayout;

    public WbLayoutBinding(ZMPrismFrameLayout rootView,
                           View ivLogo,
                           ZMPrismLinearLayout layoutImgAnnotationBtn,
                           ZMPrismView topView,
                           View topSpacer) {
        this.rootLayout = rootView;
        this.linearLayout = layoutImgAnnotationBtn;
    }
}
