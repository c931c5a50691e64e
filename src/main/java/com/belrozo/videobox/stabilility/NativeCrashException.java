package com.belrozo.videobox.stabilility;

/**
 * A crash of the native core, passed to the Java crash handlers: the message is the native
 * stack as the core wrote it.
 */
public class NativeCrashException extends RuntimeException {
    public NativeCrashException(String nativeStackTrace) {
        super(nativeStackTrace);
    }
}
