package us.zoom.sdk;

/** A country that can be called by phone. */
public interface ZoomVideoSDKPhoneSupportCountryInfo {
    String getCountryID();

    String getCountryName();

    String getCountryCode();
}
