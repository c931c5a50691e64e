package us.zoom.whiteboard;

import androidx.fragment.app.Fragment;

/**
 * A host of the page's navigation configs: the fragment whose resources their icons and menus use.
 */
public interface NavigationEventListener {
    Fragment getNavigationFragment();
}
