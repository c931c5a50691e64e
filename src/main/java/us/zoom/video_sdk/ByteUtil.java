/*
 * Converts between an int and four bytes, high byte first.
 */
package us.zoom.video_sdk;

/**
 * Ints to and from 4 bytes, big-endian: 0x01020304 is {1, 2, 3, 4}.
 */
public class ByteUtil {
    private ByteUtil() {
    }

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static int bytesToInt(byte[] bytes, int offset) {
        // Masking with 0xff stops sign extension, so byte 0x80 adds 128 instead of setting the
        // high bits. Reads bytes offset through offset+3.
        return (bytes[offset] & 0xff) << 24 | (bytes[offset + 1] & 0xff) << 16
                | (bytes[offset + 2] & 0xff) << 8 | bytes[offset + 3] & 0xff;
    }
}
