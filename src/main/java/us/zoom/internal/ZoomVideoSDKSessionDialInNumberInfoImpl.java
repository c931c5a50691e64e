/*
 * A fixed record of one dial-in number: the constructor copies seven values from the core into
 * final fields, and each getter returns one of them as given, with no checks or conversion.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKSessionDialInNumberInfo;

/** A dial-in number as the core listed it. */
public class ZoomVideoSDKSessionDialInNumberInfoImpl implements ZoomVideoSDKSessionDialInNumberInfo {
    private final String countryId;
    private final String countryCode;
    private final String countryName;
    private final String number;
    private final String displayNumber;
    /**
     * Stored as passed in, so a null type stays null and getType returns null.
     */
    private final ZoomVideoSDKDialInNumType type;
    private final boolean isDedicated;

    /**
     * The arguments are in the order id, code, name, unlike the country-info class's id, name,
     * code; all three are strings, so swapping them compiles without error.
     */
    public ZoomVideoSDKSessionDialInNumberInfoImpl(String countryId, String countryCode, String countryName, String number,
                                                   String displayNumber, ZoomVideoSDKDialInNumType type, boolean isDedicated) {
        this.countryId = countryId;
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.number = number;
        this.displayNumber = displayNumber;
        this.type = type;
        this.isDedicated = isDedicated;
    }

    @Override
    public String getCountryID() {
        return countryId;
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String getCountryName() {
        return countryName;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public String getDisplayNumber() {
        return displayNumber;
    }

    @Override
    public ZoomVideoSDKDialInNumType getType() {
        return type;
    }

    /**
     * Returns the flag given at construction; nothing in this class recomputes it.
     */
    @Override
    public boolean isDedicated() {
        return isDedicated;
    }
}
