package us.zoom.sdk;

import java.util.List;

/**
 * invitePhoneUser takes every call-out option in one object, so options can be added without
 * changing its signature, unlike inviteByPhone. The languageCode and variantId set on
 * ZoomVideoSDKInvitePhoneUserInfo share names with the values from getPhoneWelcomeMessageInfoList.
 */
public interface ZoomVideoSDKPhoneHelper {

    /**
     * Get the country phone call-out information supported by the session.
     * @return countryinfo list
     */
    public List<ZoomVideoSDKPhoneSupportCountryInfo> getSupportCountryInfo();


    /**
     * Initiate an invitation request to the specified phone
     * @param strCountryCode  country region code
     * @param phoneNumber local phone number
     * @param Username invitee name
     * @return error code
     */
    @Deprecated
    public int inviteByPhone(String strCountryCode, String phoneNumber, String Username);

    /**
     * Start call out process with phone number and user name.
     * @param info information of the invited phone user
     * @return error code
     */
    public int invitePhoneUser(ZoomVideoSDKInvitePhoneUserInfo info);

    /**
     * Gets the status of dialing the phone.
     * @return status
     */
    public ZoomVideoSDKPhoneStatus getInviteByPhoneStatus();

    /**
     * Cancel inviting the current phone.
     * @return error code
     */
    public int cancelInviteByPhone();

    /**
     * Check if the current user is supported to call phone.
     * @return support or not
     */
    public boolean isSupportPhoneFeature();

    /**
     * Get welcome message info for phone user joined.
     * @return list
     */
    public List<ZoomVideoSDKPhoneWelcomeMessageInfo> getPhoneWelcomeMessageInfoList();

    /**
     * Get dial-in numbers information of current session.
     * @return list
     */
    public List<ZoomVideoSDKSessionDialInNumberInfo> getSessionDialInNumbers();
}
