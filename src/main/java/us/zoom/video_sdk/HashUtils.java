package us.zoom.video_sdk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests as lower-case hex ("MD5" of "abc" is "900150983cd24fb0d6963f7d28e17f72").
 * (us.zoom.whiteboard.HashUtils is another helper: it combines hash codes.)
 */
public class HashUtils {
    private HashUtils() {
    }

    /** Null for null data or an unknown algorithm. */
    public static String digestToHex(byte[] data, String algorithm) {
        if (data == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
