package us.zoom.sdk;

/** Progress of an invitation by phone (in the core's order). */
public enum ZoomVideoSDKPhoneStatus {
    PhoneStatus_None,
    PhoneStatus_Calling,
    PhoneStatus_Ringing,
    PhoneStatus_Accepted,
    PhoneStatus_Success,
    PhoneStatus_Failed,
    PhoneStatus_Canceling,
    PhoneStatus_Canceled,
    PhoneStatus_Cancel_Failed,
    PhoneStatus_Timeout
}
