package us.zoom.sdk;

/**
 * Read-only view of three values that ZoomVideoSDKPhoneCalloutWelcomeMessageInfo holds as mutable
 * fields.
 */
public interface ZoomVideoSDKPhoneWelcomeMessageInfo {
    /**
     * Get language code for welcome message.
     * @return string
     */
    public String getLanguageCode();

    /**
     * Get language name for welcome message.
     * @return string
     */
    public String getLanguageName();

    /**
     * Get variant id for welcome message.
     * @return string
     */
    public String getVariantId();
}
