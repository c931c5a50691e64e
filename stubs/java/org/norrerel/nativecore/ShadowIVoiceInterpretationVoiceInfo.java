/* Stand-in for the native core's interpretation voice styles (IVoiceInterpretationVoiceInfo's natives). */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IVoiceInterpretationVoiceInfo;

@Implements(IVoiceInterpretationVoiceInfo.class)
public class ShadowIVoiceInterpretationVoiceInfo {
    @Implementation
    protected static int getVoiceTypeIDImpl(long handle) {
        return SessionCore.get().object(handle, SessionCore.Language.class).id;
    }

    @Implementation
    protected static String getVoiceTypeNameImpl(long handle) {
        return SessionCore.get().object(handle, SessionCore.Language.class).name;
    }

    @Implementation
    protected static String getVoiceSampleFileUrlImpl(long handle) {
        return SessionCore.get().object(handle, SessionCore.Language.class).sampleUrl;
    }
}
