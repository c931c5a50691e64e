/*
 * Base logic tied to one fragment. Its default UI is built around a host for that same fragment,
 * unless the caller supplies a UI.
 */
package us.zoom.whiteboard;

import androidx.fragment.app.Fragment;

import us.zoom.whiteboard.host.FragmentHost;

public abstract class WhiteboardFragmentBase<K extends Fragment> extends UniteBaseLogic<K> {
    public WhiteboardFragmentBase(K fragment) {
        // Both the FragmentHost and the UniteDefaultUi wrap the fragment passed in here.
        super(fragment, new UniteDefaultUi(fragment, new FragmentHost<>(fragment)));
    }

    public WhiteboardFragmentBase(K fragment, UniteBaseUi baseUi) {
        super(fragment, baseUi);
    }

    public WhiteboardFragmentBase(K fragment, UniteBaseUi baseUi, boolean flag) {
        super(fragment, baseUi, flag);
    }

    @Override
    public String getHomeUrl() {
        // Returns null unless a subclass overrides it; getUserAgentStr below behaves the same way.
        return null;
    }

    @Override
    public String getUserAgentStr() {
        return null;
    }
}
