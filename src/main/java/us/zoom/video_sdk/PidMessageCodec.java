/*
 * Frames a payload with an 8-byte header carrying a sender and a receiver process id, and reads
 * those ids back. buildHeader places the first four bytes of ByteUtil.intToBytes(fromPid) at
 * offsets 0 to 3 and those for toPid at 4 to 7. packWithHeader prepends that header to the data,
 * and parseHeader decodes the same offsets with ByteUtil.bytesToInt.
 */
package us.zoom.video_sdk;

import android.util.Pair;

import java.io.ByteArrayOutputStream;

public class PidMessageCodec {
    public static final int HEADER_LENGTH = 8;

    /**
     * Packages raw data with sender and receiver pid.
     */
    public static byte[] packWithHeader(int fromPid, int toPid, byte[] data) {
        byte[] header = buildHeader(fromPid, toPid);

        try ( ByteArrayOutputStream frame = new ByteArrayOutputStream() ) {
            frame.write(header);
            frame.write(data);

            return frame.toByteArray();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        return new byte[0];
    }

    public static byte[] buildHeader(int fromPid, int toPid) {
        byte[] pidA = ByteUtil.intToBytes(fromPid);
        byte[] pidB = ByteUtil.intToBytes(toPid);

        byte[] pidHeader = new byte[HEADER_LENGTH];
        System.arraycopy(pidA, 0, pidHeader, 0, 4);
        System.arraycopy(pidB, 0, pidHeader, 4, 4);

        return pidHeader;
    }

    public static Pair<Integer, Integer> parseHeader(byte[] buffer) {
        // Buffers shorter than the header give (0, 0), which cannot be told apart from a real
        // header holding two zero ids; a null buffer throws.
        if (buffer.length < HEADER_LENGTH) {
            return new Pair<>(0, 0);
        }

        int senderPid = ByteUtil.bytesToInt(buffer, 0);
        int receiverPid = ByteUtil.bytesToInt(buffer, 4);

        return new Pair<>(senderPid, receiverPid);
    }
}
