/*
 * Bridges the voice interpretation API to native calls: each method passes the handle from
 * IZoomVideoSDK.getVoiceInterpretationHelper() to a static method of
 * IZoomVideoSDKVoiceInterpretationHelper. Getters turn the returned long handles into value
 * objects by reading their fields straight away. Language handles become
 * VoiceInterpretationLanguageImpl with an ID and name, and voice handles become
 * VoiceInterpretationVoiceInfoImpl with a type ID, name and sample file URL. Setters go the other
 * way and send back only the ID of the object they are given. One shared instance is created
 * lazily through getInstance, and the class holds no other state.
 */
package us.zoom.internal;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.ZoomVideoSDKVoiceInterpretationHelper;

public class ZoomVideoSDKVoiceInterpretationHelperImpl implements ZoomVideoSDKVoiceInterpretationHelper {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed instance
     * published by another thread.
     */
    private static volatile ZoomVideoSDKVoiceInterpretationHelperImpl sInstance = null;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists. The inner
     * check under the class lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static ZoomVideoSDKVoiceInterpretationHelperImpl getInstance() {
        if (sInstance == null) {
            synchronized (ZoomVideoSDKVoiceInterpretationHelperImpl.class) {
                if(sInstance == null) {
                    sInstance = new ZoomVideoSDKVoiceInterpretationHelperImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ZoomVideoSDKVoiceInterpretationHelperImpl() {
    }

    @Override
    public float getAudioBalanceForOriginalAndTranslatedVoice() {
        // The balance comes straight from native code and is not converted or clamped here.
        return IZoomVideoSDKVoiceInterpretationHelper.getAudioBalanceForOriginalAndTranslatedVoice(IZoomVideoSDK.getVoiceInterpretationHelper());
    }

    @Override
    public IVoiceInterpretationLanguage getMySpeakingLanguage() {
        long nativeHandle = IZoomVideoSDKVoiceInterpretationHelper.getMySpeakingLanguage(IZoomVideoSDK.getVoiceInterpretationHelper());
        // A zero handle is returned as null instead of having its fields read.
        if(nativeHandle == 0){
            return null;
        }
        // The ID and name are read from the handle now, so the returned object carries their
        // values as of this call.
        return new VoiceInterpretationLanguageImpl(us.zoom.internal.IVoiceInterpretationLanguage.getLanguageID(nativeHandle), us.zoom.internal.IVoiceInterpretationLanguage.getLanguageName(nativeHandle));
    }

    @Override
    public List<IVoiceInterpretationLanguage> getMySpeakingLanguageList() {
        List<Long> longList = IZoomVideoSDKVoiceInterpretationHelper.getMySpeakingLanguageList(IZoomVideoSDK.getVoiceInterpretationHelper());
        List<IVoiceInterpretationLanguage> imageItemList = new ArrayList<>();
        // Each handle in the native list becomes one language object in the same order, so a list
        // with no handles gives an empty result.
        for (Long nativeHandle : longList) {
            imageItemList.add(new VoiceInterpretationLanguageImpl(us.zoom.internal.IVoiceInterpretationLanguage.getLanguageID(nativeHandle), us.zoom.internal.IVoiceInterpretationLanguage.getLanguageName(nativeHandle)));
        }
        return imageItemList;
    }

    @Override
    public IVoiceInterpretationLanguage getTranslatedLanguage() {
        long nativeHandle = IZoomVideoSDKVoiceInterpretationHelper.getTranslatedLanguage(IZoomVideoSDK.getVoiceInterpretationHelper());
        if(nativeHandle == 0){
            return null;
        }
        return new VoiceInterpretationLanguageImpl(us.zoom.internal.IVoiceInterpretationLanguage.getLanguageID(nativeHandle), us.zoom.internal.IVoiceInterpretationLanguage.getLanguageName(nativeHandle));
    }

    @Override
    public List<IVoiceInterpretationLanguage> getTranslatedLanguagesList() {
        List<Long> longList = IZoomVideoSDKVoiceInterpretationHelper.getTranslatedLanguagesList(IZoomVideoSDK.getVoiceInterpretationHelper());
        List<IVoiceInterpretationLanguage> imageItemList = new ArrayList<>();
        // Built the same way as getMySpeakingLanguageList, each handle read into a language object
        // by ID and name.
        for (Long nativeHandle : longList) {
            imageItemList.add(new VoiceInterpretationLanguageImpl(us.zoom.internal.IVoiceInterpretationLanguage.getLanguageID(nativeHandle), us.zoom.internal.IVoiceInterpretationLanguage.getLanguageName(nativeHandle)));
        }
        return imageItemList;
    }

    @Override
    public IVoiceInterpretationVoiceInfo getTranslatedVoiceStyle() {
        // Zero is treated as no style and returned as null, as with the language getters.
        long nativeHandle = IZoomVideoSDKVoiceInterpretationHelper.getTranslatedVoiceStyle(IZoomVideoSDK.getVoiceInterpretationHelper());
        if(nativeHandle == 0){
            return null;
        }
        // The voice style object is filled with three values read from the handle: type ID, name
        // and sample file URL.
        return new VoiceInterpretationVoiceInfoImpl(us.zoom.internal.IVoiceInterpretationVoiceInfo.getVoiceTypeID(nativeHandle),
                us.zoom.internal.IVoiceInterpretationVoiceInfo.getVoiceTypeName(nativeHandle),
                us.zoom.internal.IVoiceInterpretationVoiceInfo.getVoiceSampleFileUrl(nativeHandle));
    }

    @Override
    public List<IVoiceInterpretationVoiceInfo> getTranslatedVoiceStyleList() {
        List<Long> longList = IZoomVideoSDKVoiceInterpretationHelper.getTranslatedVoiceStyleList(IZoomVideoSDK.getVoiceInterpretationHelper());
        List<IVoiceInterpretationVoiceInfo> imageItemList = new ArrayList<>();
        for (Long nativeHandle : longList) {
            // Each voice handle is read into the same three fields as in getTranslatedVoiceStyle.
            imageItemList.add(new VoiceInterpretationVoiceInfoImpl(us.zoom.internal.IVoiceInterpretationVoiceInfo.getVoiceTypeID(nativeHandle),
                    us.zoom.internal.IVoiceInterpretationVoiceInfo.getVoiceTypeName(nativeHandle),
                    us.zoom.internal.IVoiceInterpretationVoiceInfo.getVoiceSampleFileUrl(nativeHandle)));
        }
        return imageItemList;
    }

    @Override
    public boolean isVoiceInterpretationEnabled() {
        // This and the two state queries below call native code on every call; nothing is cached
        // in this class.
        return IZoomVideoSDKVoiceInterpretationHelper.isVoiceInterpretationEnabled(IZoomVideoSDK.getVoiceInterpretationHelper());
    }

    @Override
    public boolean isVoiceInterpretationReady() {
        return IZoomVideoSDKVoiceInterpretationHelper.isVoiceInterpretationReady(IZoomVideoSDK.getVoiceInterpretationHelper());
    }

    @Override
    public boolean isVoiceInterpretationStarted() {
        return IZoomVideoSDKVoiceInterpretationHelper.isVoiceInterpretationStarted(IZoomVideoSDK.getVoiceInterpretationHelper());
    }

    @Override
    public int setAudioBalanceForOriginalAndTranslatedVoice(float balance) {
        // The balance is forwarded unchanged with no range check here, and the native result code
        // is returned as is.
        return IZoomVideoSDKVoiceInterpretationHelper.setAudioBalanceForOriginalAndTranslatedVoice(IZoomVideoSDK.getVoiceInterpretationHelper(), balance);

    }

    @Override
    public int setMySpeakingLanguage(IVoiceInterpretationLanguage language) {
        // A null language returns -1 without a native call; otherwise only its language ID is
        // sent.
        if (language == null) return -1;
        return IZoomVideoSDKVoiceInterpretationHelper.setMySpeakingLanguage(IZoomVideoSDK.getVoiceInterpretationHelper(), language.getLanguageID());

    }

    @Override
    public int setTranslatedLanguage(IVoiceInterpretationLanguage language) {
        // Same -1 guard as setMySpeakingLanguage, and the translated language is likewise chosen
        // by its ID alone.
        if (language == null) return -1;
        return IZoomVideoSDKVoiceInterpretationHelper.setTranslatedLanguage(IZoomVideoSDK.getVoiceInterpretationHelper(), language.getLanguageID());

    }

    @Override
    public int setTranslatedVoiceStyle(IVoiceInterpretationVoiceInfo voiceInfo) {
        // A null voice info returns -1; otherwise only its voice type ID identifies the style to
        // native code.
        if (voiceInfo == null) return -1;
        return IZoomVideoSDKVoiceInterpretationHelper.setTranslatedVoiceStyle(IZoomVideoSDK.getVoiceInterpretationHelper(), voiceInfo.getVoiceTypeID());

    }

    @Override
    public int startVoiceInterpretation() {
        // Start and stop send nothing beyond the helper handle and return the native result code.
        return IZoomVideoSDKVoiceInterpretationHelper.startVoiceInterpretation(IZoomVideoSDK.getVoiceInterpretationHelper());
    }

    @Override
    public int stopVoiceInterpretation() {
        return IZoomVideoSDKVoiceInterpretationHelper.stopVoiceInterpretation(IZoomVideoSDK.getVoiceInterpretationHelper());
    }
}
