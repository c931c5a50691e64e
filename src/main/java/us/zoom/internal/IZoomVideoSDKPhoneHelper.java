/*
 * Forwards phone-related calls straight to native methods, passing each handler and argument
 * through and returning the native result untouched. None of the wrappers check for a zero handler
 * or null strings, so any validation happens on the native side. The list getters return lists of
 * Long values built by native code.
 */
package us.zoom.internal;

import java.util.List;

import us.zoom.sdk.ZoomVideoSDKInvitePhoneUserInfo;

public class IZoomVideoSDKPhoneHelper {

    public static boolean isSupportPhoneFeature(long handler) {
        return isSupportPhoneFeatureImpl(handler);
    }

    public static List<Long> getSessionDialInNumbers(long handler) {
        return getSessionDialInNumbersImpl(handler);
    }

    public static List<Long> getSupportCountryInfo(long handler) {
        return getSupportCountryInfoImpl(handler);
    }

    public static List<Long> getPhoneWelcomeMessageInfoList(long handler) {
        return getPhoneWelcomeMessageInfoListImpl(handler);
    }

    /**
     * countryCode, phoneNumber and name are forwarded in the order shown; a null string reaches
     * native code as null.
     */
    public static int inviteByPhone(long handler, String countryCode, String phoneNumber, String name) {
        return inviteByPhoneImpl(handler, countryCode, phoneNumber, name);
    }

    public static int getInviteByPhoneStatus(long handler) {
        return getInviteByPhoneStatusImpl(handler);
    }

    public static int cancelInviteByPhone(long handler) {
        return cancelInviteByPhoneImpl(handler);
    }

    public static int invitePhoneUser(long handler, ZoomVideoSDKInvitePhoneUserInfo info) {
        return invitePhoneUserImpl(handler, info);
    }

    /**
     * Declared native; each maps one-to-one to a public wrapper above, with the same argument
     * order.
     */
    private native static boolean isSupportPhoneFeatureImpl(long handler);
    private native static List<Long> getSessionDialInNumbersImpl(long handler);
    private native static List<Long> getSupportCountryInfoImpl(long handler);
    private native static List<Long> getPhoneWelcomeMessageInfoListImpl(long handler);
    private native static int inviteByPhoneImpl(long handler, String countryCode, String phoneNumber, String name);
    private native static int getInviteByPhoneStatusImpl(long handler);
    private native static int cancelInviteByPhoneImpl(long handler);
    private native static int invitePhoneUserImpl(long handler, ZoomVideoSDKInvitePhoneUserInfo info);
}
