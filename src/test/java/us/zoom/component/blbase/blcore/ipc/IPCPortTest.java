package us.zoom.component.blbase.blcore.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import us.zoom.video_sdk.PidMessageCodec;

@RunWith(RobolectricTestRunner.class)
public class IPCPortTest {
    /** A port whose transport takes messages only while it is up, with a peer process of its own. */
    static class Port extends IPCPort {
        final List<String> sent = new ArrayList<>();
        boolean transportUp;
        int peerPid;

        Port() {
            super(3);
        }

        @Override
        public boolean sendToNative(byte[] message) {
            if (transportUp) {
                sent.add(new String(message));
            }
            return transportUp;
        }

        @Override
        public String getLogTag() {
            return "TestPort";
        }

        @Override
        public int getPeerPid() {
            return peerPid;
        }
    }

    /** C7: messages that can't go out are cached and go out first, in order, once they can; received ones wait for the port. */
    @Test
    public void c7_portSendsCachesAndFlushesMessages() {
        Port port = new Port();
        port.initialize(42);
        assertFalse(port.sendMessage("a".getBytes()));
        assertFalse(port.sendMessage("b".getBytes()));
        assertEquals(2, port.sendingCache.size());
        port.transportUp = true;
        assertTrue(port.sendMessage("c".getBytes()));
        assertEquals("[a, b, c]", port.sent.toString());
        assertTrue(port.sendingCache.isEmpty());

        port.peerPid = 777;
        port.onMessageReceived(PidMessageCodec.packWithHeader(777, Process.myPid(), "hi".getBytes()));
        assertEquals(1, port.receivingCache.size());
        port.setNativePortReady(true);
        assertTrue(port.receivingCache.isEmpty());
    }

    /** Messages for another process, header-only ones and ones before the peer is known are never delivered. */
    @Test
    public void receivingKeepsOnlyMessagesForThisProcessUntilThePeerIsReady() {
        Port port = new Port();
        port.setNativePortReady(true);
        port.onMessageReceived(PidMessageCodec.packWithHeader(777, Process.myPid() + 1, "x".getBytes()));
        port.onMessageReceived(PidMessageCodec.buildHeader(777, Process.myPid()));
        assertTrue(port.receivingCache.isEmpty());
        port.onMessageReceived(PidMessageCodec.packWithHeader(777, Process.myPid(), "y".getBytes()));
        assertEquals(1, port.receivingCache.size());
        port.peerPid = 777;
        port.flushBufferedMessages();
        assertTrue(port.receivingCache.isEmpty());
    }
}
