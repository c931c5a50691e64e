package us.zoom.sdk;

/** Whom the participants may chat with (in the core's order). */
public enum ZoomVideoSDKChatPrivilegeType {
    ZoomVideoSDKChatPrivilege_Unknown,
    ZoomVideoSDKChatPrivilege_Publicly_And_Privately,
    ZoomVideoSDKChatPrivilege_No_One,
    ZoomVideoSDKChatPrivilege_Publicly
}
