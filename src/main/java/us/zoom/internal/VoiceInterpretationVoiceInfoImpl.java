/*
 * Immutable description of one interpretation voice type. It holds a numeric id, a display name
 * and the URL of a sample file. All three are set once in the constructor and returned as given,
 * with no checks for null.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKVoiceInterpretationHelper;

public class VoiceInterpretationVoiceInfoImpl implements ZoomVideoSDKVoiceInterpretationHelper.IVoiceInterpretationVoiceInfo{

    private final int voiceTypeID;
    private final String voiceTypeName;
    private final String voiceSampleFileUrl;

    public VoiceInterpretationVoiceInfoImpl(int id, String name, String url) {
        voiceTypeID = id;
        voiceTypeName = name;
        voiceSampleFileUrl = url;
    }

    @Override
    public String getVoiceSampleFileUrl() {
        return voiceSampleFileUrl;
    }

    @Override
    public int getVoiceTypeID() {
        return voiceTypeID;
    }

    @Override
    public String getVoiceTypeName() {
        return voiceTypeName;
    }
}
