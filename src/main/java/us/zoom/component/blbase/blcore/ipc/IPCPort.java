/*
 * Moves byte messages between this process and a native port, buffering them until delivery
 * succeeds. sendMessage first flushes older cached messages, then caches the new one if the
 * subclass's sendToNative rejects it. onMessageReceived checks the pid header and delivers through
 * onMessageReceivedInternal. It caches the message while the native side is not ready or the peer
 * pid is unknown. setNativePortReady(true) replays the receiving cache. initialize and
 * uninitialize pass the port type, business pid and extra to native code, and the instance lock
 * guards both caches.
 */
package us.zoom.component.blbase.blcore.ipc;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import us.zoom.video_sdk.StringFormatUtil;
import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.PidMessageCodec;

public abstract class IPCPort {

    /**
     * Passed unchanged to every native call to identify this port.
     */
    public int portType;

    /**
     * Kept in arrival order; an entry leaves only when it is delivered or cleared.
     */
    public List<byte[]> sendingCache = new ArrayList<>();
    public List<byte[]> receivingCache = new ArrayList<>();

    /**
     * While false, incoming messages are cached instead of delivered.
     */
    public boolean nativePortReady = false;

    /**
     * 0 until initialize, and 0 again after uninitialize.
     */
    public int businessPid = 0;

    public String extra = null;

    public IPCPort(int portType) {
        this.portType = portType;
    }

    public abstract boolean sendToNative(byte[] message);

    public abstract String getLogTag();

    public abstract int getPeerPid();

    /**
     * Combines the subclass's current peer pid with the stored business pid and extra.
     */
    public void onConnected() {
        this.onConnectedImpl(this.portType, this.businessPid, this.getPeerPid(), this.extra);
    }

    public void initialize(int businessPID) {
        this.initialize(businessPID, null);
    }

    public void initialize(int businessPID, String extra) {
        Logger2.info(this.getLogTag(), "initialize called, businessPID="+businessPID+", extra="+extra);
        this.businessPid = businessPID;
        this.extra = extra;
        this.nativeInit(this.portType, businessPID, extra);
    }

    public void uninitialize(int businessPID) {
        this.uninitialize(businessPID, null);
    }

    /**
     * Only the stored pid and extra are reset; both caches and the ready flag stay as they are.
     */
    public void uninitialize(int businessPID, String extra) {
        Logger2.info(this.getLogTag(), "uninitialize called, businessPID="+businessPID+", extra="+extra);
        this.nativeUninit(this.portType, businessPID, extra);
        this.businessPid = 0;
        this.extra = null;
    }

    /**
     * Becoming ready replays cached incoming messages; becoming not ready leaves the caches
     * untouched.
     */
    public synchronized void setNativePortReady(boolean ready) {
        Logger2.info(this.getLogTag(), StringFormatUtil.concat("_setNativePortReady called, ready=", ready));
        this.nativePortReady = ready;
        if (ready) {
            this.flushReceivingMessages();
        }
    }

    /**
     * Incoming messages are replayed before outgoing ones.
     */
    public void flushBufferedMessages() {
        this.flushReceivingMessages();
        this.flushSendingMessages();
    }

    public synchronized void flushReceivingMessages() {
        if (!this.receivingCache.isEmpty()) {
            Logger2.info(this.getLogTag(), "flushBufferedReceivingMessage, size=%d", this.receivingCache.size());
            try {
                // A failed message stays cached while later ones are still tried: with [a, b, c]
                // where only b fails, the cache becomes [b]. An exception ends the pass and keeps
                // every message not yet removed.
                Iterator<byte[]> it = this.receivingCache.iterator();
                while (it.hasNext()) {

                    if (this.onMessageReceivedInternal(it.next())) {
                        it.remove();
                    }
                }
            } catch (Exception e) {
                Logger2.error(this.getLogTag(), e, "flushBufferedReceivingMessage, exception");
            }

            Logger2.info(this.getLogTag(), "flushBufferedReceivingMessage, end");
        }
    }

    public final synchronized void cacheReceivingMessage(byte[] message) {
        this.receivingCache.add(message);
        Logger2.info(this.getLogTag(), "cacheRecevingMessage called, new cache size is:" + this.receivingCache.size());
    }

    public synchronized void flushSendingMessages() {
        if (!this.sendingCache.isEmpty()) {
            Logger2.info(this.getLogTag(), "flushBufferedSendingMessage, size=%d", this.sendingCache.size());
            try {
                // Same retry rule as the receiving flush, with sendToNative deciding success.
                Iterator<byte[]> it = this.sendingCache.iterator();
                while (it.hasNext()) {
                    if (this.sendToNative(it.next())) {
                        it.remove();
                    }
                }
            } catch (Exception e) {
                Logger2.error(this.getLogTag(), e, "flushBufferedSendingMessage, exception");
            }
            Logger2.info(this.getLogTag(), "flushBufferedSendingMessage, end");
        }
    }

    public final synchronized void cacheSendingMessage(byte[] message) {
        this.sendingCache.add(message);
        Logger2.info(this.getLogTag(), "cacheSendingMessage called, new cache size is:" + this.sendingCache.size());
    }

    public synchronized void clearAllCachedMessages() {
        Logger2.info(this.getLogTag(), "clearAllCachedMessages called");
        this.sendingCache.clear();
        this.receivingCache.clear();
    }

    public int getBusinessPid() {
        return this.businessPid;
    }

    /**
     * Cached messages are tried before this one, and a rejected message is appended to the cache
     * before false is returned. A null message is neither sent nor cached.
     */
    public boolean sendMessage(byte[] message) {
        if (message == null) {
            return false;
        }

        Logger2.info(this.getLogTag(), "_sendMessage, message.length=" + message.length);

        this.flushSendingMessages();

        boolean sentToNative = this.sendToNative(message);
        if (!sentToNative) {
            this.cacheSendingMessage(message);
        }

        return sentToNative;
    }

    public synchronized void onMessageReceived(byte[] message) {
        // The first 8 bytes carry the sender and receiver pids
        if (message == null || message.length <= 8) {
            return;
        }
        // The header holds the sender pid first and the receiver pid second.
        Pair<Integer, Integer> pids = PidMessageCodec.parseHeader(message);
        int senderPid = pids.first;
        int receiverPid = pids.second;
        int myPid = android.os.Process.myPid();

        Logger2.info(this.getLogTag(), "onMessageReceived, message.length=%d, senderPid=%d, receiverPid=%d, myPid=%d", message.length, senderPid, receiverPid, myPid);

        // Messages for another process are dropped, not cached.
        if (receiverPid != myPid) {
            Logger2.error(this.getLogTag(), "onMessageReceived return, I'm not the receiver");
            return;
        }

        // Earlier cached messages are retried before this one.
        this.flushReceivingMessages();

        boolean sentToNative = this.onMessageReceivedInternal(message);
        if (!sentToNative) {
            this.cacheReceivingMessage(message);
        }
    }

    /**
     * Returns false, so the caller keeps the message, when the port is not ready, the peer pid is
     * not positive, or parsing or delivery throws. Returns true once the message is consumed. That
     * includes a sender that does not match the peer: such a message is logged and dropped rather
     * than cached.
     */
    public final boolean onMessageReceivedInternal(byte[] message) {
        if (!this.nativePortReady) {
            Logger2.error(this.getLogTag(), "onMessageReceivedInternal return false, !mNativePortReady");
            return false;
        }

        int peerPid = this.getPeerPid();
        if (peerPid <= 0) {
            Logger2.error(this.getLogTag(), "onMessageReceivedInternal return false, peer isn't ready");
            return false;
        }

        try {
            int senderPid = (Integer) PidMessageCodec.parseHeader(message).first;
            if (senderPid == peerPid) {
                // Offset 8 makes the native side skip the pid header and start at the payload.
                this.onMessageReceivedImpl(this.portType, this.businessPid, this.extra, message, 8);
                Logger2.info(this.getLogTag(), "onMessageReceivedInternal end");
            } else {
                Logger2.info(
                        this.getLogTag(),
                        "onMessageReceivedInternal ignored, invalid peerPid, senderPid="
                                + senderPid
                                + ", peerPid="
                                + peerPid);
            }
            return true;
        } catch (Exception e) {
            Logger2.error(this.getLogTag(), e, "onMessageReceivedInternal, exception");
        }

        return false;
    }

    /**
     * Implemented in native code; the message handler's offset argument marks where the payload
     * begins.
     */
    private native void nativeInit(int portType, int businessPID, String extra);
    private native void nativeUninit(int portType, int businessPID, String extra);
    private native void onConnectedImpl(int portType, int businessPID, int peerPID, String extra);
    private native void onMessageReceivedImpl(int portType, int businessPID, String extra, byte[] message, int offset);
}
