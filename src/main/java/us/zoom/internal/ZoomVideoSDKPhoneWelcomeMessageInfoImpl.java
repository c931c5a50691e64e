/*
 * Holds one phone welcome message entry, with its language code, language name and variant id, as
 * copied from a native handle by the phone helper. The constructor stores the values as given,
 * nulls included, and each getter returns its field. There are no setters.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKPhoneWelcomeMessageInfo;

public class ZoomVideoSDKPhoneWelcomeMessageInfoImpl implements ZoomVideoSDKPhoneWelcomeMessageInfo {
    private String mLanguageCode;
    private String mLanguageName;
    private String mVariantId;

    public ZoomVideoSDKPhoneWelcomeMessageInfoImpl(String code, String name, String id) {
        this.mLanguageCode = code;
        this.mLanguageName = name;
        this.mVariantId = id;
    }

    @Override
    public String getLanguageCode() {
        return mLanguageCode;
    }
    @Override
    public String getLanguageName() {
        return mLanguageName;
    }
    @Override
    public String getVariantId() {
        return mVariantId;
    }
}
