package us.zoom.sdk;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

/** The session's whiteboard: share it, show it in a container, export it. */
public interface ZoomVideoSDKWhiteboardHelper {
    boolean canStartShareWhiteboard();

    boolean canStopShareWhiteboard();

    int startShareWhiteboard();

    int stopShareWhiteboard();

    boolean isOtherSharingWhiteboard();

    int subscribeWhiteboard(FragmentActivity activity, ViewGroup container);

    int unSubscribeWhiteboard(FragmentActivity activity);

    int exportWhiteboard(ZoomVideoSDKExportFormat format);
}
