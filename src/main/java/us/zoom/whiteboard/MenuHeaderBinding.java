/*
 * Pairs the header's root linear layout with its title text view. The constructor stores both
 * views as given, so they are expected to come from one inflated header layout.
 */
package us.zoom.whiteboard;

import androidx.viewbinding.ViewBinding;

import us.zoom.prism.layout.ZMPrismLinearLayout;
import us.zoom.prism.text.ZMPrismTextView;

/**
 * View binding of zm_prism_menu_header_layout (a header of the menu popup).
 */
public final class MenuHeaderBinding implements ViewBinding {
    public final ZMPrismLinearLayout rootView;
    public final ZMPrismTextView header;

    public MenuHeaderBinding(ZMPrismLinearLayout rootView, ZMPrismTextView header) {
        this.rootView = rootView;
        this.header = header;
    }

    /**
     * The covariant return gives callers the ZMPrismLinearLayout without a cast.
     */
    @Override
    public ZMPrismLinearLayout getRoot() {
        return this.rootView;
    }
}
