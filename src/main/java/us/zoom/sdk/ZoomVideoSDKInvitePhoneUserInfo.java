/*
 * Mutable holder for the details of one phone user to invite; unset fields stay null or false.
 */
package us.zoom.sdk;

public class ZoomVideoSDKInvitePhoneUserInfo {
    public String phoneNumber;
    public String name;
    public String countryCode;
    public String variantId;
    public String languageCode;
    public boolean bGreeting;
    public boolean bPressOne;
}
