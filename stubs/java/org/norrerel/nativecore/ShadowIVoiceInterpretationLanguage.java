/* Stand-in for the native core's interpretation languages (IVoiceInterpretationLanguage's natives). */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IVoiceInterpretationLanguage;

@Implements(IVoiceInterpretationLanguage.class)
public class ShadowIVoiceInterpretationLanguage {
    @Implementation
    protected static int getLanguageIDImpl(long handle) {
        return SessionCore.get().object(handle, SessionCore.Language.class).id;
    }

    @Implementation
    protected static String getLanguageNameImpl(long handle) {
        return SessionCore.get().object(handle, SessionCore.Language.class).name;
    }
}
