/*
 * Holds a language id and a name, both fixed at construction; nothing in this class reads them
 * back.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKLiveTranscriptionHelper;

/** A transcription language as the core named it. */
public class LiveTranscriptionLanguageImpl implements ZoomVideoSDKLiveTranscriptionHelper.ILiveTranscriptionLanguage {
    private final int languageId;
    private final String languageName;

    /**
     * Stores both values as given, with no null or range check.
     */
    public LiveTranscriptionLanguageImpl(int languageId, String languageName) {
        this.languageId = languageId;
        this.languageName = languageName;
    }
}
