/*
 * Process-wide static maps from a fragment to its document launcher and to its media store writer;
 * entries stay, and keep their fragment reachable, until removed.
 */
package us.zoom.whiteboard;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

public final class FragmentRegistry {

    public static final FragmentRegistry instance = new FragmentRegistry();

    public final static HashMap<Fragment, DocumentLauncher> fragmentHolders = new HashMap<>();

    public final static HashMap<Fragment, MediaStoreWriter> fragmentCallbacks = new HashMap<>();
}
