/*
 * Holds the fake search bar's text view and trailing icon button, so callers reach them without
 * looking them up.
 */
package us.zoom.whiteboard;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import us.zoom.prism.button.ZMPrismButton;
import us.zoom.prism.searchbar.ZMPrismFakeSearchBar;
import us.zoom.prism.text.ZMPrismTextView;

/**
 * View binding of zm_prism_fake_search_bar_layout inside a ZMPrismFakeSearchBar.
 */
public final class FakeSearchBarBinding implements ViewBinding {
    public final ZMPrismFakeSearchBar rootView;
    public final ZMPrismTextView prismText;
    public final ZMPrismButton prismTrailingIcon;

    public FakeSearchBarBinding(ZMPrismFakeSearchBar rootView, ZMPrismTextView prismText, ZMPrismButton prismTrailingIcon) {
        this.rootView = rootView;
        this.prismText = prismText;
        this.prismTrailingIcon = prismTrailingIcon;
    }

    @Override
    public View getRoot() {
        // The root is the search bar view itself, not a child of it.
        return this.rootView;
    }
}
