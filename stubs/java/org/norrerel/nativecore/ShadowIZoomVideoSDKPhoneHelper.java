/* Stand-in for the native core's phone helper (IZoomVideoSDKPhoneHelper's natives) and its servers: dial-in numbers, call-out. */
package org.norrerel.nativecore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKPhoneHelper;
import us.zoom.sdk.ZoomVideoSDKInvitePhoneUserInfo;

/**
 * The session's dial-in numbers and the call-out countries are the server's (SessionCore's lists).
 * An invitation by phone goes to a country the server calls, with a number of digits; it is then
 * calling until it is cancelled, and each change is reported through onInviteByPhoneStatus.
 */
@Implements(IZoomVideoSDKPhoneHelper.class)
public class ShadowIZoomVideoSDKPhoneHelper {
    private static final int CALLING = 1;
    private static final int CANCELED = 7;
    private static final int NO_REASON = 0;
    private static final int PHONE_ERROR = 5500;

    @Implementation
    protected static boolean isSupportPhoneFeatureImpl(long handle) {
        return !SessionCore.get().callOutCountries.isEmpty();
    }

    @Implementation
    protected static List<Long> getSessionDialInNumbersImpl(long handle) {
        SessionCore core = SessionCore.get();
        return core.session == null ? new ArrayList<>() : core.handles(core.dialInNumbers);
    }

    @Implementation
    protected static List<Long> getSupportCountryInfoImpl(long handle) {
        SessionCore core = SessionCore.get();
        return core.handles(core.callOutCountries);
    }

    @Implementation
    protected static List<Long> getPhoneWelcomeMessageInfoListImpl(long handle) {
        return new ArrayList<>();
    }

    private static void setStatus(int status) {
        SessionCore.get().phoneStatus = status;
        SessionCore.get().report(d -> d.onInviteByPhoneStatus(status, NO_REASON));
    }

    @Implementation
    protected static int inviteByPhoneImpl(long handle, String countryCode, String phoneNumber, String name) {
        SessionCore core = SessionCore.get();
        if (core.session == null) {
            return SessionCore.NOT_IN_SESSION;
        }
        if (phoneNumber == null || !phoneNumber.matches("[0-9]+") || name == null || name.isEmpty()) {
            return SessionCore.INVALID_PARAMETER;
        }
        boolean served = false;
        for (SessionCore.Country country : core.callOutCountries) {
            served |= country.code.equals(countryCode);
        }
        if (!served) {
            return PHONE_ERROR;
        }
        if (core.phoneStatus == CALLING) {
            return SessionCore.WRONG_USAGE;
        }
        setStatus(CALLING);
        return SessionCore.OK;
    }

    @Implementation
    protected static int invitePhoneUserImpl(long handle, ZoomVideoSDKInvitePhoneUserInfo info) {
        return info == null ? SessionCore.INVALID_PARAMETER : inviteByPhoneImpl(handle, info.countryCode, info.phoneNumber, info.name);
    }

    @Implementation
    protected static int getInviteByPhoneStatusImpl(long handle) {
        return SessionCore.get().phoneStatus;
    }

    @Implementation
    protected static int cancelInviteByPhoneImpl(long handle) {
        if (SessionCore.get().phoneStatus != CALLING) {
            return SessionCore.WRONG_USAGE;
        }
        setStatus(CANCELED);
        return SessionCore.OK;
    }
}
