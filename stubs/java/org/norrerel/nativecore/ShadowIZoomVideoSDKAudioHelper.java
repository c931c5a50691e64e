/* Stand-in for the native core's audio helper (IZoomVideoSDKAudioHelper's natives): own audio, muting, subscription. */
package org.norrerel.nativecore;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKAudioHelper;
import us.zoom.video_sdk.AppContextHolder2;

/**
 * Audio is per user of the session: connected (VoIP) or not, muted or not. Each change is
 * reported to the listeners through onUserAudioStatusChanged for the user it changed. Muting
 * someone else, or everyone, is the host's; so is whether the others may unmute themselves.
 */
@Implements(IZoomVideoSDKAudioHelper.class)
public class ShadowIZoomVideoSDKAudioHelper {
    private static int setAudio(SessionCore.User user, int audioType, boolean muted) {
        if (user.audioType == audioType && user.muted == muted) {
            return SessionCore.OK;
        }
        user.audioType = audioType;
        user.muted = muted;
        SessionCore.get().report(d -> d.onUserAudioStatusChanged(Collections.singletonList(user.handle)));
        return SessionCore.OK;
    }

    private static int mute(long userHandle, boolean mute) {
        SessionCore core = SessionCore.get();
        if (core.session == null) {
            return SessionCore.NOT_IN_SESSION;
        }
        SessionCore.User user = core.user(userHandle);
        if (user == null || !core.session.users.contains(user)) {
            return SessionCore.INVALID_PARAMETER;
        }
        if (user != core.session.myself && !core.session.myself.host) {
            return SessionCore.WRONG_USAGE;
        }
        if (user.audioType == SessionCore.AUDIO_NONE) {
            return SessionCore.AUDIO_ERROR;
        }
        return setAudio(user, user.audioType, mute);
    }

    /** The host mutes (or unmutes) every other user with audio. */
    private static int muteOthers(boolean mute) {
        SessionCore core = SessionCore.get();
        if (core.session == null) {
            return SessionCore.NOT_IN_SESSION;
        }
        if (!core.session.myself.host) {
            return SessionCore.WRONG_USAGE;
        }
        for (SessionCore.User user : new ArrayList<>(core.session.users)) {
            if (user != core.session.myself && user.audioType != SessionCore.AUDIO_NONE) {
                setAudio(user, user.audioType, mute);
            }
        }
        return SessionCore.OK;
    }

    @Implementation
    protected static int muteAllAudioImpl(long handle, boolean allowUnmute) {
        int ret = muteOthers(true);
        if (ret == SessionCore.OK) {
            SessionCore.get().allowUnmuteBySelf = allowUnmute;
        }
        return ret;
    }

    @Implementation
    protected static int unmuteAllAudioImpl(long handle) {
        return muteOthers(false);
    }

    @Implementation
    protected static int allowAudioUnmutedBySelfImpl(long handle, boolean allow) {
        SessionCore core = SessionCore.get();
        if (core.session == null) {
            return SessionCore.NOT_IN_SESSION;
        }
        if (!core.session.myself.host) {
            return SessionCore.WRONG_USAGE;
        }
        core.allowUnmuteBySelf = allow;
        return SessionCore.OK;
    }

    @Implementation
    protected static int startAudioImpl(long handle) {
        SessionCore core = SessionCore.get();
        if (core.session == null) {
            return SessionCore.NOT_IN_SESSION;
        }
        return setAudio(core.session.myself, SessionCore.AUDIO_VOIP, core.session.myself.muted);
    }

    @Implementation
    protected static int stopAudioImpl(long handle) {
        SessionCore core = SessionCore.get();
        if (core.session == null) {
            return SessionCore.NOT_IN_SESSION;
        }
        return setAudio(core.session.myself, SessionCore.AUDIO_NONE, core.session.myself.muted);
    }

    @Implementation
    protected static int muteAudioImpl(long handle, long user) {
        return mute(user, true);
    }

    @Implementation
    protected static int unMuteAudioImpl(long handle, long user) {
        return mute(user, false);
    }

    @Implementation
    protected static int subscribeImpl(long handle) {
        SessionCore core = SessionCore.get();
        if (core.session == null) {
            return SessionCore.NOT_IN_SESSION;
        }
        // Only a flag is set here; the real SDK's subscribe starts delivering raw audio data to
        // the listener.
        core.audioSubscribed = true;
        return SessionCore.OK;
    }

    @Implementation
    protected static int unSubscribeImpl(long handle) {
        SessionCore.get().audioSubscribed = false;
        return SessionCore.OK;
    }

    /** The device's microphones or speakers, as Android lists them (by their device ids). */
    private static List<Long> devices(int kind) {
        Context context = AppContextHolder2.getContext();
        AudioManager manager = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        List<AudioDeviceInfo> devices = new ArrayList<>();
        if (manager != null) {
            Collections.addAll(devices, manager.getDevices(kind));
        }
        return SessionCore.get().handles(devices);
    }

    @Implementation
    protected static List<Long> getMicListImpl(long handle) {
        return devices(AudioManager.GET_DEVICES_INPUTS);
    }

    @Implementation
    protected static List<Long> getSpeakerListImpl(long handle) {
        return devices(AudioManager.GET_DEVICES_OUTPUTS);
    }
}
