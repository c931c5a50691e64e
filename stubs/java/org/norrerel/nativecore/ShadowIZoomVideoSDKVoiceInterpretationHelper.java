/* Stand-in for the native core's voice interpretation (IZoomVideoSDKVoiceInterpretationHelper's natives) and its server. */
package org.norrerel.nativecore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKVoiceInterpretationHelper;

/**
 * Interpretation is enabled in a session whose server offers languages (SessionCore's lists). The
 * user speaks one of them and listens to another one (the listening list leaves out the spoken
 * one), in one of the voice styles; starting makes it ready (onVoiceInterpretationReady).
 */
@Implements(IZoomVideoSDKVoiceInterpretationHelper.class)
public class ShadowIZoomVideoSDKVoiceInterpretationHelper {
    private static SessionCore.Language find(List<SessionCore.Language> list, int id) {
        for (SessionCore.Language language : list) {
            if (language.id == id) {
                return language;
            }
        }
        return null;
    }

    private static long handleOf(List<SessionCore.Language> list, int id) {
        SessionCore.Language language = find(list, id);
        return language == null ? 0 : SessionCore.get().handles(java.util.Collections.singletonList(language)).get(0);
    }

    /**
     * Every method here ignores its handle argument and reads the one SessionCore state, so all
     * helper handles share the same interpretation settings, unlike the native library, which acts
     * on the helper object that the handle names.
     */
    @Implementation
    protected static boolean isVoiceInterpretationEnabledImpl(long handle) {
        SessionCore core = SessionCore.get();
        return core.session != null && !core.interpretationLanguages.isEmpty();
    }

    @Implementation
    protected static List<Long> getMySpeakingLanguageListImpl(long handle) {
        SessionCore core = SessionCore.get();
        return core.handles(isVoiceInterpretationEnabledImpl(handle) ? core.interpretationLanguages : new ArrayList<>());
    }

    @Implementation
    protected static List<Long> getTranslatedLanguagesListImpl(long handle) {
        SessionCore core = SessionCore.get();
        List<SessionCore.Language> listening = new ArrayList<>();
        if (isVoiceInterpretationEnabledImpl(handle)) {
            for (SessionCore.Language language : core.interpretationLanguages) {
                if (language.id != core.interpretationSpeaking) {
                    listening.add(language);
                }
            }
        }
        return core.handles(listening);
    }

    @Implementation
    protected static List<Long> getTranslatedVoiceStyleListImpl(long handle) {
        SessionCore core = SessionCore.get();
        return core.handles(isVoiceInterpretationEnabledImpl(handle) ? core.voiceStyles : new ArrayList<>());
    }

    @Implementation
    protected static int setMySpeakingLanguageImpl(long handle, int id) {
        SessionCore core = SessionCore.get();
        if (!isVoiceInterpretationEnabledImpl(handle) || find(core.interpretationLanguages, id) == null) {
            return SessionCore.INVALID_PARAMETER;
        }
        core.interpretationSpeaking = id;
        return SessionCore.OK;
    }

    @Implementation
    protected static int setTranslatedLanguageImpl(long handle, int id) {
        SessionCore core = SessionCore.get();
        if (!isVoiceInterpretationEnabledImpl(handle) || find(core.interpretationLanguages, id) == null || id == core.interpretationSpeaking) {
            return SessionCore.INVALID_PARAMETER;
        }
        core.interpretationListening = id;
        return SessionCore.OK;
    }

    @Implementation
    protected static int setTranslatedVoiceStyleImpl(long handle, int id) {
        SessionCore core = SessionCore.get();
        if (!isVoiceInterpretationEnabledImpl(handle) || find(core.voiceStyles, id) == null) {
            return SessionCore.INVALID_PARAMETER;
        }
        core.interpretationVoice = id;
        return SessionCore.OK;
    }

    @Implementation
    protected static long getMySpeakingLanguageImpl(long handle) {
        SessionCore core = SessionCore.get();
        return handleOf(core.interpretationLanguages, core.interpretationSpeaking);
    }

    @Implementation
    protected static long getTranslatedLanguageImpl(long handle) {
        SessionCore core = SessionCore.get();
        return handleOf(core.interpretationLanguages, core.interpretationListening);
    }

    @Implementation
    protected static long getTranslatedVoiceStyleImpl(long handle) {
        SessionCore core = SessionCore.get();
        return handleOf(core.voiceStyles, core.interpretationVoice);
    }

    /** The balance runs from 0 (only the original voice) to 1 (only the interpreted one). */
    @Implementation
    protected static int setAudioBalanceForOriginalAndTranslatedVoiceImpl(long handle, float value) {
        if (value < 0f || value > 1f) {
            return SessionCore.INVALID_PARAMETER;
        }
        SessionCore.get().interpretationBalance = value;
        return SessionCore.OK;
    }

    @Implementation
    protected static float getAudioBalanceForOriginalAndTranslatedVoiceImpl(long handle) {
        return SessionCore.get().interpretationBalance;
    }

    @Implementation
    protected static int startVoiceInterpretationImpl(long handle) {
        SessionCore core = SessionCore.get();
        if (!isVoiceInterpretationEnabledImpl(handle)) {
            return SessionCore.WRONG_USAGE;
        }
        if (!core.interpretationStarted) {
            core.interpretationStarted = true;
            core.report(d -> d.onVoiceInterpretationReady());
        }
        return SessionCore.OK;
    }

    @Implementation
    protected static int stopVoiceInterpretationImpl(long handle) {
        SessionCore.get().interpretationStarted = false;
        return SessionCore.OK;
    }

    @Implementation
    protected static boolean isVoiceInterpretationStartedImpl(long handle) {
        return SessionCore.get().interpretationStarted;
    }

    @Implementation
    protected static boolean isVoiceInterpretationReadyImpl(long handle) {
        return SessionCore.get().interpretationStarted;
    }
}
