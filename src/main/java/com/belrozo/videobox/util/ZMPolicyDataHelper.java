package com.belrozo.videobox.util;

/** JNI wrapper of the core's policy settings, set by their numeric ids. */
public class ZMPolicyDataHelper {
    private static final ZMPolicyDataHelper instance = new ZMPolicyDataHelper();

    public static ZMPolicyDataHelper getInstance() {
        return instance;
    }

    public boolean setBoolean(int id, boolean value) {
        return setBooleanImpl(id, value);
    }

    private native boolean setBooleanImpl(int id, boolean value);
}
