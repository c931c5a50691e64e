/* Stand-in for the native core's event log: it is set up as soon as the core is there. */
package org.norrerel.nativecore;

import com.belrozo.cmmlib.eventlogger.EventLogHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EventLogHelper.class)
public class ShadowEventLogHelper {
    @Implementation
    protected static boolean isInit() {
        return true;
    }
}
