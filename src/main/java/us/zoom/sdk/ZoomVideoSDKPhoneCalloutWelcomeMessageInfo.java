/*
 * Mutable holder for a welcome message's language code, name and variant ID.
 */
package us.zoom.sdk;

public class ZoomVideoSDKPhoneCalloutWelcomeMessageInfo {
    public String languageCode;
    public String languageName;
    public String variantId;
}
