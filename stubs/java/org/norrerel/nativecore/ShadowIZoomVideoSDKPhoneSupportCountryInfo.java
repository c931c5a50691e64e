/* Stand-in for the native core's call-out country entries (IZoomVideoSDKPhoneSupportCountryInfo's natives). */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKPhoneSupportCountryInfo;

@Implements(IZoomVideoSDKPhoneSupportCountryInfo.class)
public class ShadowIZoomVideoSDKPhoneSupportCountryInfo {
    private static SessionCore.Country country(long handle) {
        return SessionCore.get().object(handle, SessionCore.Country.class);
    }

    @Implementation
    protected static String getCountryIDImpl(long handle) {
        return country(handle).id;
    }

    @Implementation
    protected static String getCountryNameImpl(long handle) {
        return country(handle).name;
    }

    @Implementation
    protected static String getCountryCodeImpl(long handle) {
        return country(handle).code;
    }
}
