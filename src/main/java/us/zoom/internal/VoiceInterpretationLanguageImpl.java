/*
 * Immutable value pairing a voice-interpretation language id with its display name, both fixed at
 * construction and handed back unchanged through the helper's language interface.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKVoiceInterpretationHelper;

public class VoiceInterpretationLanguageImpl implements ZoomVideoSDKVoiceInterpretationHelper.IVoiceInterpretationLanguage {

    private final int languageID;
    private final String languageName;

    public VoiceInterpretationLanguageImpl(int id, String name) {
        languageID = id;
        languageName = name;
    }

    @Override
    public int getLanguageID() {
        return languageID;
    }

    @Override
    public String getLanguageName() {
        return languageName;
    }
}
