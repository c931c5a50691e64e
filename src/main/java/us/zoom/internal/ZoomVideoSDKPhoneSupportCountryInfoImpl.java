/*
 * A fixed value object: the constructor stores three strings from its caller, and each getter
 * returns one of them unchanged.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKPhoneSupportCountryInfo;

/** A country that can be called, as the core listed it. */
public class ZoomVideoSDKPhoneSupportCountryInfoImpl implements ZoomVideoSDKPhoneSupportCountryInfo {
    private final String countryId;
    private final String countryName;
    private final String countryCode;

    /**
     * The arguments are in the order id, name, code, unlike the dial-in number class's id, code,
     * name; all three are strings, so a swap still compiles.
     */
    public ZoomVideoSDKPhoneSupportCountryInfoImpl(String countryId, String countryName, String countryCode) {
        this.countryId = countryId;
        this.countryName = countryName;
        this.countryCode = countryCode;
    }

    @Override
    public String getCountryID() {
        return countryId;
    }

    @Override
    public String getCountryName() {
        return countryName;
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }
}
