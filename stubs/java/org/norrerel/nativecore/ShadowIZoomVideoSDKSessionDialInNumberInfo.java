/* Stand-in for the native core's dial-in number entries (IZoomVideoSDKSessionDialInNumberInfo's natives). */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKSessionDialInNumberInfo;

@Implements(IZoomVideoSDKSessionDialInNumberInfo.class)
public class ShadowIZoomVideoSDKSessionDialInNumberInfo {
    private static SessionCore.DialInNumber number(long handle) {
        return SessionCore.get().object(handle, SessionCore.DialInNumber.class);
    }

    @Implementation
    protected static String getCountryIdImpl(long handle) {
        return number(handle).country[0];
    }

    @Implementation
    protected static String getCountryCodeImpl(long handle) {
        return number(handle).country[1];
    }

    @Implementation
    protected static String getCountryNameImpl(long handle) {
        return number(handle).country[2];
    }

    @Implementation
    protected static String getNumberImpl(long handle) {
        return number(handle).number;
    }

    @Implementation
    protected static String getDisplayNumberImpl(long handle) {
        return number(handle).display;
    }

    @Implementation
    protected static int getTypeImpl(long handle) {
        return number(handle).type;
    }

    @Implementation
    protected static boolean isDedicateIDImpl(long handle) {
        return number(handle).dedicated;
    }
}
