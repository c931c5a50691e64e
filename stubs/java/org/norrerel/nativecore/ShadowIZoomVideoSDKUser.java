/* Stand-in for the native core's users (IZoomVideoSDKUser's natives): what the join gave, the user's audio, video, shares, network, volume, spotlight, consent and the files sent to it. */
package org.norrerel.nativecore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKUser;
import us.zoom.internal.JNIOutPut;

@Implements(IZoomVideoSDKUser.class)
public class ShadowIZoomVideoSDKUser {
    private static final int FILE_TRANSFER_UNKNOWN_ERROR = 7500;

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

    @Implementation
    protected static int getNetworkLevelImpl(long handle, int dataType) {
        SessionCore.User user = user(handle);
        return user == null || dataType < 0 || dataType >= user.network.length ? 0 : user.network[dataType];
    }

    /** The worst level that the server rated. */
    @Implementation
    protected static int getOverallNetworkLevelImpl(long handle) {
        SessionCore.User user = user(handle);
        int overall = 0;
        for (int i = 0; user != null && i < user.network.length; i++) {
            if (user.network[i] > 0 && (overall == 0 || user.network[i] < overall)) {
                overall = user.network[i];
            }
        }
        return overall;
    }

    @Implementation
    protected static String getUserReferenceImpl(long handle) {
        SessionCore.User user = user(handle);
        return user == null ? "" : user.guid;
    }

    /** Another user's playback volume (voice or shared audio) can be set here. */
    @Implementation
    protected static boolean canSetUserPlaybackVolumeImpl(long handle, boolean isShareAudio) {
        SessionCore core = SessionCore.get();
        SessionCore.User user = user(handle);
        return user != null && core.session != null && core.session.users.contains(user) && user != core.session.myself;
    }

    @Implementation
    protected static boolean canSetUserVolumeImpl(long handle, boolean isShareAudio) {
        return canSetUserPlaybackVolumeImpl(handle, isShareAudio);
    }

    @Implementation
    protected static boolean setUserPlaybackVolumeImpl(long handle, float value, boolean isShareAudio) {
        if (!canSetUserPlaybackVolumeImpl(handle, isShareAudio) || value < 0 || value > SessionCore.MAX_VOLUME) {
            return false;
        }
        user(handle).volume[isShareAudio ? 1 : 0] = value;
        return true;
    }

    @Implementation
    protected static boolean setUserVolumeImpl(long handle, float value, boolean isShareAudio) {
        return setUserPlaybackVolumeImpl(handle, value, isShareAudio);
    }

    @Implementation
    protected static boolean getUserPlaybackVolumeImpl(long handle, JNIOutPut out, boolean isShareAudio) {
        SessionCore.User user = user(handle);
        if (user == null) {
            return false;
        }
        out.volume = user.volume[isShareAudio ? 1 : 0];
        return true;
    }

    @Implementation
    protected static boolean getUserVolumeImpl(long handle, JNIOutPut out, boolean isShareAudio) {
        return getUserPlaybackVolumeImpl(handle, out, isShareAudio);
    }

    /** While the user's video is on: 640x360 at 30 fps, with the video's network level. */
    @Implementation
    protected static JNIOutPut getVideoStatisticInfoImpl(long handle) {
        SessionCore.User user = user(handle);
        if (user == null || !user.videoOn) {
            return null;
        }
        JNIOutPut out = new JNIOutPut();
        // Fixed values in this stub: any user whose video is on gives 640x360 at 30 fps. The real
        // native core reports the resolution and frame rate it actually measures for that user's
        // video.
        out.width = 640;
        out.height = 360;
        out.fps = 30;
        out.videoNetworkStatus = user.network[1];
        return out;
    }

    @Implementation
    protected static boolean hasIndividualRecordingConsentImpl(long handle) {
        SessionCore.User user = user(handle);
        return user != null && user.recordingConsent;
    }

    @Implementation
    protected static boolean isVideoSpotLightedImpl(long handle) {
        return SessionCore.get().spotlighted.contains(user(handle));
    }

    /** Sends a readable file to another user of the session (SessionCore.sentFiles). */
    @Implementation
    protected static int transferFileImpl(long handle, String fullFilePath) {
        SessionCore core = SessionCore.get();
        SessionCore.User user = user(handle);
        if (core.session == null) {
            return SessionCore.NOT_IN_SESSION;
        }
        if (user == null || user == core.session.myself || !core.session.users.contains(user)) {
            return SessionCore.INVALID_PARAMETER;
        }
        if (fullFilePath == null || !new File(fullFilePath).canRead()) {
            return FILE_TRANSFER_UNKNOWN_ERROR;
        }
        core.sentFiles.add(fullFilePath);
        return SessionCore.OK;
    }
}
