/*
 * Implements the phone API by forwarding each call to the native phone helper obtained from
 * IZoomVideoSDK.getPhoneHelper(). Int results and booleans are returned unchanged. The list
 * getters receive native handles as Long values. They read every field through per-field accessors
 * on each handle and copy the values into Java info objects. Phone status and dial type values go
 * through JNIMappingHelper to become enums.
 */
package us.zoom.internal;

import java.util.ArrayList;
import java.util.List;

import us.zoom.sdk.ZoomVideoSDKInvitePhoneUserInfo;
import us.zoom.sdk.ZoomVideoSDKPhoneHelper;
import us.zoom.sdk.ZoomVideoSDKPhoneStatus;
import us.zoom.sdk.ZoomVideoSDKPhoneSupportCountryInfo;
import us.zoom.sdk.ZoomVideoSDKPhoneWelcomeMessageInfo;
import us.zoom.sdk.ZoomVideoSDKSessionDialInNumberInfo;

public class ZoomVideoSDKPhoneHelperImpl implements ZoomVideoSDKPhoneHelper {
    private static final String TAG = "ZoomVideoSDKPhoneHelperImpl";

    @Override
    public int cancelInviteByPhone() {
        // The native return code is passed straight through; this layer does not interpret it.
        return IZoomVideoSDKPhoneHelper.cancelInviteByPhone(IZoomVideoSDK.getPhoneHelper());
    }

    @Override
    public ZoomVideoSDKPhoneStatus getInviteByPhoneStatus() {
        return JNIMappingHelper.mappingPhoneStatus(IZoomVideoSDKPhoneHelper.getInviteByPhoneStatus(IZoomVideoSDK.getPhoneHelper()));
    }

    @Override
    public List<ZoomVideoSDKPhoneWelcomeMessageInfo> getPhoneWelcomeMessageInfoList() {
        // The loop unboxes each Long, so it expects a non-null list with no null entries.
        List<Long> tempList = IZoomVideoSDKPhoneHelper.getPhoneWelcomeMessageInfoList(IZoomVideoSDK.getPhoneHelper());

        List<ZoomVideoSDKPhoneWelcomeMessageInfo> realList = new ArrayList<>();

        // Each handle is read while it is still in hand, and only copied strings and ids are kept
        // in the result objects.
        for (long temp: tempList) {
            realList.add(new ZoomVideoSDKPhoneWelcomeMessageInfoImpl(
                    IZoomVideoSDKPhoneWelcomeMessageInfo.getLanguageCode(temp),
                    IZoomVideoSDKPhoneWelcomeMessageInfo.getLanguageName(temp),
                    IZoomVideoSDKPhoneWelcomeMessageInfo.getVariantId(temp)));
        }
        return realList;
    }

    @Override
    public List<ZoomVideoSDKSessionDialInNumberInfo> getSessionDialInNumbers() {
        List<Long> tempList = IZoomVideoSDKPhoneHelper.getSessionDialInNumbers(IZoomVideoSDK.getPhoneHelper());

        List<ZoomVideoSDKSessionDialInNumberInfo> realList = new ArrayList<>();

        // The dial type is mapped to its enum, and the dedicated flag is read straight from the
        // handle.
        for (long temp: tempList) {
            realList.add(new ZoomVideoSDKSessionDialInNumberInfoImpl(
                    IZoomVideoSDKSessionDialInNumberInfo.getCountryId(temp),
                    IZoomVideoSDKSessionDialInNumberInfo.getCountryCode(temp),
                    IZoomVideoSDKSessionDialInNumberInfo.getCountryName(temp),
                    IZoomVideoSDKSessionDialInNumberInfo.getNumber(temp),
                    IZoomVideoSDKSessionDialInNumberInfo.getDisplayNumber(temp),
                    JNIMappingHelper.mappingDialType(IZoomVideoSDKSessionDialInNumberInfo.getType(temp)),
                    IZoomVideoSDKSessionDialInNumberInfo.isDedicateID(temp)));
        }
        return realList;
    }

    @Override
    public List<ZoomVideoSDKPhoneSupportCountryInfo> getSupportCountryInfo() {
        List<Long> tempList = IZoomVideoSDKPhoneHelper.getSupportCountryInfo(IZoomVideoSDK.getPhoneHelper());

        List<ZoomVideoSDKPhoneSupportCountryInfo> realList = new ArrayList<>();

        // Entries are built in the order the native list returns them; nothing is sorted or
        // filtered.
        for (long temp: tempList) {
            realList.add(new ZoomVideoSDKPhoneSupportCountryInfoImpl(
                    IZoomVideoSDKPhoneSupportCountryInfo.getCountryID(temp),
                    IZoomVideoSDKPhoneSupportCountryInfo.getCountryName(temp),
                    IZoomVideoSDKPhoneSupportCountryInfo.getCountryCode(temp)));
        }
        return realList;
    }

    @Override
    public int inviteByPhone(String countryCode, String phoneNumber, String name) {
        // The country code, number and name reach the native side without any checking or trimming
        // here.
        return IZoomVideoSDKPhoneHelper.inviteByPhone(IZoomVideoSDK.getPhoneHelper(), countryCode, phoneNumber, name);
    }

    @Override
    public int invitePhoneUser(ZoomVideoSDKInvitePhoneUserInfo info) {
        // The info object is handed to the native call as is.
        return IZoomVideoSDKPhoneHelper.invitePhoneUser(IZoomVideoSDK.getPhoneHelper(), info);
    }

    @Override
    public boolean isSupportPhoneFeature() {
        // Callers can check this before the invite calls, since those pass through whatever code
        // the native side returns.
        return IZoomVideoSDKPhoneHelper.isSupportPhoneFeature(IZoomVideoSDK.getPhoneHelper());
    }
}
