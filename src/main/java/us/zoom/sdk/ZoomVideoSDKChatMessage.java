/*
 * Holds one chat message as an unchanging value: every field is final and is set once by the
 * constructor.
 */
package us.zoom.sdk;

/** A chat message: its id, sender, receiver, content and time. */
public class ZoomVideoSDKChatMessage {
    private final String messageId;
    private final ZoomVideoSDKUser sendUser;
    private final ZoomVideoSDKUser receiverUser;
    private final String content;
    private final long timeStamp;
    /**
     * Both flags are stored exactly as passed in; nothing here checks them against sendUser or
     * receiverUser.
     */
    private final boolean isChatToAll;
    private final boolean isSelfSend;

    /**
     * The constructor stores each argument as given, without checks, so a null user or null
     * content stays null.
     */
    public ZoomVideoSDKChatMessage(String messageId, ZoomVideoSDKUser sendUser, ZoomVideoSDKUser receiverUser, String content,
                                   long timeStamp, boolean isChatToAll, boolean isSelfSend) {
        this.messageId = messageId;
        this.sendUser = sendUser;
        this.receiverUser = receiverUser;
        this.content = content;
        this.timeStamp = timeStamp;
        this.isChatToAll = isChatToAll;
        this.isSelfSend = isSelfSend;
    }
}
