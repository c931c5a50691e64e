/*
 * Reads the issued-to, issued-by, serial-number and fingerprint fields of a certificate from the
 * core, using native getters keyed by the handle. All four come back as strings exactly as native
 * code forms them, with no parsing or checks here.
 */
package us.zoom.internal;

/** JNI wrapper of the core's failed certificate checks (handles from onSSLCertVerifiedFailNotification). */
public class IZoomVideoSDKSSLCertificateInfo {
    public static String getCertIssuedTo(long handle) {
        return getCertIssuedToImpl(handle);
    }

    public static String getCertIssuedBy(long handle) {
        return getCertIssuedByImpl(handle);
    }

    public static String getCertSerialNum(long handle) {
        return getCertSerialNumImpl(handle);
    }

    public static String getCertFingerprint(long handle) {
        return getCertFingerprintImpl(handle);
    }

    private static native String getCertIssuedToImpl(long handle);
    private static native String getCertIssuedByImpl(long handle);
    private static native String getCertSerialNumImpl(long handle);
    private static native String getCertFingerprintImpl(long handle);
}
