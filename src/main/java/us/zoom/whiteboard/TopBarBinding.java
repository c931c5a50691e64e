/*
 * Holds direct references to the views of a default top bar, so callers reach them without lookups
 * by id. The constructor only stores what it is given, and getRoot hands back the bar itself as
 * the binding's root. Nothing checks the arguments for null.
 */
package us.zoom.whiteboard;

import android.view.View;
import android.view.ViewStub;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.viewbinding.ViewBinding;

import us.zoom.prism.button.ZMPrismButton;
import us.zoom.prism.layout.ZMPrismConstraintLayout;
import us.zoom.prism.text.ZMPrismTextView;
import us.zoom.prism.topbar.ZMPrismDefaultTopBar;

/**
 * View binding of zm_prism_default_top_bar_layout inside a ZMPrismDefaultTopBar.
 */
public final class TopBarBinding implements ViewBinding {
    public final ZMPrismDefaultTopBar rootView;
    public final ZMPrismButton navigation;
    /**
     * A ViewStub is a placeholder that leaves the view tree once it is inflated, so this field
     * keeps pointing at the stub and not at the search bar it becomes.
     */
    public final ViewStub stubFakeSearchBar;
    public final ViewStub stubSearchBar;
    public final ZMPrismTextView title;
    public final ZMPrismConstraintLayout titleBar;
    public final Flow trailingFlow;

    public TopBarBinding(ZMPrismDefaultTopBar rootView, ZMPrismButton navigation, ViewStub stubFakeSearchBar,
                         ViewStub stubSearchBar, ZMPrismTextView title, ZMPrismConstraintLayout titleBar,
                         Flow trailingFlow) {
        this.rootView = rootView;
        this.navigation = navigation;
        this.stubFakeSearchBar = stubFakeSearchBar;
        this.stubSearchBar = stubSearchBar;
        this.title = title;
        this.titleBar = titleBar;
        this.trailingFlow = trailingFlow;
    }

    @Override
    public View getRoot() {
        return this.rootView;
    }
}
