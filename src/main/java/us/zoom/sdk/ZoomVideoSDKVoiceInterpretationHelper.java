package us.zoom.sdk;

import java.util.List;

/**
 * Sets up voice interpretation for the local user. Each of the three choices (speaking language,
 * target language, voice style) takes an object returned by its own list getter. Every call that
 * changes state returns an int result code, and the caller has to check it. The audio balance is a
 * float exchanged through a matching setter and getter.
 */
public interface ZoomVideoSDKVoiceInterpretationHelper {

    /**
     * One entry in the speaking-language list or the translated-language list. The same type is
     * passed back to setMySpeakingLanguage and setTranslatedLanguage, and is also returned by
     * their matching getters.
     */
    public interface IVoiceInterpretationLanguage {
        /**
         * Gets the language id of the current language.
         * @return returns the language id of the current language
         */
        public int getLanguageID();
        /**
         * Gets the name of the current language.
         * @return returns the name of the current language.
         */
        public String getLanguageName();
    }

    /**
     * One entry from getTranslatedVoiceStyleList. It is passed back to setTranslatedVoiceStyle and
     * returned by getTranslatedVoiceStyle. Apart from its id and name, it carries a sample file
     * URL as a plain string.
     */
    public interface IVoiceInterpretationVoiceInfo {
        /**
         * Get voice style unique id of the current voice style
         * @return  returns voice style unique id of the current voice style
         */
        public int getVoiceTypeID();

        /**
         * get voice style name of the current voice style
         * @return returns voice style name of the current voice style
         */
        public String getVoiceTypeName();

        /**
         * get sample file of the current voice style
         * @return returns sample file of the current voice style
         */
        public String getVoiceSampleFileUrl();
    }

    /**
     * Check whether voice interpretation is enabled for the current session.
     * @return Return true if voice interpretation is enabled
     */
    public boolean isVoiceInterpretationEnabled();

    /**
     * Start languages translation for self
     * @return Return the result code of the call.
     */
    public int startVoiceInterpretation() ;

    /**
     * Stop languages translation for self
     * @return Return the result code of the call.
     */
    public int stopVoiceInterpretation() ;

    /**
     * Check whether current speaking language translation for self effective
     * @return Return true if current speaking language translation for self effective
     */
    public boolean isVoiceInterpretationReady() ;

    /**
     * Check whether self mode has been turned on.
     * @return true if self mode is on, otherwise false.
     */
    public boolean isVoiceInterpretationStarted() ;

    /**
     * User current speaking language list of translation.
     * @return user speaking to my language list.
     */
    public List<IVoiceInterpretationLanguage> getMySpeakingLanguageList() ;

    /**
     * Set user speaking language
     * @param language From getMySpeakingLanguageList ().
     * @return Return the result code of the call.
     */
    public int setMySpeakingLanguage(IVoiceInterpretationLanguage language) ;

    /**
     * Get user speaking language to set
     * @return user speaking language to set.
     */
    public IVoiceInterpretationLanguage getMySpeakingLanguage() ;

    /**
     * Get the list of target languages supported by translation for self.
     * @return target languages.
     */
    public List<IVoiceInterpretationLanguage> getTranslatedLanguagesList() ;

    /**
     * Set target languages to translate
     * @param language From getTranslatedLanguagesList ().
     * @return Return the result code of the call.
     */
    public int setTranslatedLanguage(IVoiceInterpretationLanguage language) ;

    /**
     * Get target languages to set
     * @return target languages to set.
     */
    public IVoiceInterpretationLanguage getTranslatedLanguage() ;

    /**
     * Voice type list for self to explain in translation languages.
     * @return voice type list for self to explain in translation languages
     */
    public List<IVoiceInterpretationVoiceInfo> getTranslatedVoiceStyleList() ;

    /**
     * Set the voice for self to interpret in the target language.
     * @param voiceInfo From getTranslatedVoiceStyleList ().
     * @return Return the result code of the call.
     */
    public int setTranslatedVoiceStyle(IVoiceInterpretationVoiceInfo voiceInfo) ;

    /**
     * Voice styles of translation.
     * @return returns voice styles of translation
     */
    public IVoiceInterpretationVoiceInfo getTranslatedVoiceStyle() ;

    /**
     * Set the audio balance between the original and the translated voice.
     * @param balance volume on translated voice.
     * @return Return the result code of the call.
     */
    public int setAudioBalanceForOriginalAndTranslatedVoice(float balance) ;

    /**
     * Get the audio balance between the original and the translated voice.
     * @return the audio balance between the original and the translated voice.
     */
    public float getAudioBalanceForOriginalAndTranslatedVoice() ;
}
