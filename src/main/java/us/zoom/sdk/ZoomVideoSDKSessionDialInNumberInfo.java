package us.zoom.sdk;

/** A number that phones can dial into the session with. */
public interface ZoomVideoSDKSessionDialInNumberInfo {
    /** Whether the number is charged to the caller (in the core's order). */
    enum ZoomVideoSDKDialInNumType {
        ZoomVideoSDKDialInNumType_None,
        ZoomVideoSDKDialInNumType_Toll,
        ZoomVideoSDKDialInNumType_TollFree
    }

    String getCountryID();

    String getCountryCode();

    String getCountryName();

    String getNumber();

    String getDisplayNumber();

    ZoomVideoSDKDialInNumType getType();

    boolean isDedicated();
}
