/* Stand-in for the native core's audio session (AudioSessionMgr's natives): the loudspeaker in a session. */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.audio.AudioSessionMgr;

@Implements(AudioSessionMgr.class)
public class ShadowAudioSessionMgr {
    @Implementation
    protected int setLoudSpeakerStatusImpl(boolean isOn) {
        SessionCore.get().loudSpeaker = isOn;
        return SessionCore.OK;
    }

    @Implementation
    protected boolean getLoudSpeakerStatusImpl() {
        return SessionCore.get().loudSpeaker;
    }
}
