/* Stand-in for the native core's users (IZoomVideoSDKUser's natives): what the join gave and the user's audio, video and shares. */
package org.norrerel.nativecore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKUser;
import us.zoom.internal.JNIOutPut;

@Implements(IZoomVideoSDKUser.class)
public class ShadowIZoomVideoSDKUser {
    private static SessionCore.User user(long handle) {
        return SessionCore.get().user(handle);
    }

    @Implementation
    protected static String getUserIDImpl(long handle) {
        SessionCore.User user = user(handle);
        return user == null ? "" : user.userId;
    }

    @Implementation
    protected static String getUserNameImpl(long handle) {
        SessionCore.User user = user(handle);
        return user == null ? "" : user.name;
    }

    /** 1 (started) for the user who shares the whiteboard. */
    @Implementation
    protected static int getWhiteboardStatusImpl(long handle) {
        SessionCore.User user = user(handle);
        return user != null && user == WhiteboardCore.get().presenter ? 1 : 0;
    }

    @Implementation
    protected static boolean isHostImpl(long handle) {
        SessionCore.User user = user(handle);
        return user != null && user.host;
    }

    @Implementation
    protected static JNIOutPut getAudioStatusImpl(long handle) {
        SessionCore.User user = user(handle);
        JNIOutPut out = new JNIOutPut();
        out.audioType = user == null ? SessionCore.AUDIO_NONE : user.audioType;
        out.isMuted = user != null && user.muted;
        return out;
    }

    @Implementation
    protected static long getVideoPipeImpl(long handle) {
        SessionCore.User user = user(handle);
        return user == null ? 0 : user.videoPipe;
    }

    @Implementation
    protected static List<Long> getShareActionListImpl(long handle) {
        SessionCore.User user = user(handle);
        return user == null ? null : new ArrayList<>(user.shares);
    }
}
