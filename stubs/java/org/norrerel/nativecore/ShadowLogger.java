/* Stand-in for the native core's log file: records the lines that com.belrozo.cmmlib.Logger writes into it. */
package org.norrerel.nativecore;

import com.belrozo.cmmlib.Logger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(Logger.class)
public class ShadowLogger {
    private static List<String> log() {
        return NativeCore.state(ShadowLogger.class, ArrayList::new);
    }

    /** The lines written in this test, as "level/tag: message", oldest first. */
    public static List<String> lines() {
        return Collections.unmodifiableList(log());
    }

    @Implementation
    protected void writeLogImpl(int level, String tag, String msg) {
        log().add(level + "/" + tag + ": " + msg);
    }
}
