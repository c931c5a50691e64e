/*
 * Defines the integer result codes that the SDK's methods return. Because they are constants in an
 * interface, each is implicitly public, static and final, and is inlined into any class that reads
 * it at compile time, so changing a value means those callers must be rebuilt. Codes are grouped
 * in numeric bands: 0 to 11 general, 1001 up for auth, 1500 up for joining, 2001 up for the
 * session, 3000 up for audio, 4000 up for video, 5000 live stream, 5500 phone, 6001 to 6024 raw
 * data, 7001 up for sharing and other features, and 9001 up for permissions. Only zero means
 * success.
 */
package us.zoom.sdk;

/**
 * Error code definition
 */
public interface ZoomVideoSDKErrors {
    /***********************************************************************************************
     *                                          General Error                                      *
     **********************************************************************************************/
    int Errors_Success = 0;
    /**
     * The general codes run from 0 to 11 without gaps, with Errors_Unknown at 11 as the top of
     * this band.
     */
    int Errors_Wrong_Usage = 1;
    int Errors_Internal_Error = 2;
    int Errors_Uninitialize = 3;
    int Errors_Memory_Error = 4;
    int Errors_Load_Module_Error = 5;
    int Errors_UnLoad_Module_Error = 6;
    int Errors_Invalid_Parameter = 7;
    int Errors_Call_Too_Frequently= 8;
    int Errors_No_Impl = 9;
    int Errors_Dont_Support_Feature = 10;
    int Errors_Unknown = 11;
    /***********************************************************************************************
     *                                          Auth Error                                         *
     **********************************************************************************************/
    /**
     * failed to authorize
     */
    int Errors_Auth_Error = 1001;
    /**
     * empty SDK key/secret
     */
    int Errors_Auth_Empty_Key_or_Secret = 1002;
    /**
     * wrong SDK key/secret
     */
    @Deprecated int Errors_Auth_Wrong_Key_or_Secret = 1003;
    /**
     * Deprecated auth codes keep their numbers, so 1003 to 1005 stay taken and must not be given
     * to new codes, since callers compiled against them still compare by value.
     */
    @Deprecated int Errors_Auth_DoesNot_Support_SDK = 1004;
    @Deprecated int Errors_Auth_Disable_SDK = 1005;

    /***********************************************************************************************
     *                                          JoinSession Error                                  *
     **********************************************************************************************/
    int Errors_JoinSession_NoSessionName = 1500;
    /**
     * The join codes from 1500 to 1510 are contiguous.
     */
    int Errors_JoinSession_NoSessionToken = 1501;
    int Errors_JoinSession_NoUserName = 1502;
    int Errors_JoinSession_Invalid_SessionName = 1503;
    int Errors_JoinSession_Invalid_Password = 1504;
    int Errors_JoinSession_Invalid_SessionToken = 1505;
    int Errors_JoinSession_SessionName_TooLong = 1506;
    int Errors_JoinSession_Token_MismatchedSessionName = 1507;
    int Errors_JoinSession_Token_NoSessionName = 1508;
    int Errors_JoinSession_Token_RoleType_EmptyOrWrong = 1509;
    int Errors_JoinSession_Token_UserIdentity_TooLong = 1510;
    /***********************************************************************************************
     *                                          Session Error                                      *
     **********************************************************************************************/
    int Errors_SessionModule_Not_Found = 2001;
    /**
     * The session band starts at 2001, not 2000.
     */
    int Errors_SessionService_Invaild = 2002;
    int Errors_Session_Join_Failed = 2003;
    int Errors_Session_No_Rights = 2004;

    /**
     * the session has already in progress
     */
    int Errors_Session_Already_In_Progress = 2005;
    /**
     * Codes 2006 to 2016 follow straight after 2005 without gaps, so a new session code would take
     * 2017.
     */
    int Errors_Session_Dont_Support_SessionType = 2006;
    int Errors_Session_Reconncting = 2007;
    int Errors_Session_Disconnect = 2008;
    int Errors_Session_Not_Started = 2009;
    int Errors_Session_Need_Password = 2010;
    int Errors_Session_Password_Wrong = 2011;
    int Errors_Session_Remote_DB_Error = 2012;
    int Errors_Session_Invalid_Param = 2013;
    int Errors_Session_Client_Incompatible = 2014;
    int Errors_Session_Account_FreeMinutesExceeded = 2015;
    int Errors_Session_Account_FreeCreditExceeded = 2016;

    /***********************************************************************************************
     *                                          Audio Error                                        *
     **********************************************************************************************/
    int Errors_Session_Audio_Error = 3000;
    /**
     * The audio band is not contiguous: 3002 is absent, and the Bluetooth code jumps from 3001 to
     * 3003.
     */
    int Errors_Session_Audio_No_Microphone = 3001;
    int Errors_Session_Bluetooth_SCO_Connection_Failed = 3003;

    /***********************************************************************************************
     *                                          Video Error                                        *
     **********************************************************************************************/
    int Errors_Session_Video_Error = 4000;
    /**
     * camera error
     */
    int Errors_Session_Video_Device_Error = 4001;

    /***********************************************************************************************
     *                                          Live Stream Error                                  *
     **********************************************************************************************/
    int Errors_Session_Live_Stream_Error = 5000;

    /***********************************************************************************************
     *                                          Phone Error                                        *
     **********************************************************************************************/
    int Errors_Session_Phone_Error = 5500;

    /***********************************************************************************************
     *                                          Sharing Error                                      *
     **********************************************************************************************/
    int Errors_Session_Share_Error = 7001;
    /**
     * Deprecated share codes 7002, 7004 and 7005 stay reserved, and 7006 to 7009 are used by codes
     * listed further down, so 7006 is not free after 7005.
     */
    @Deprecated int Errors_Session_Share_Module_Not_Ready = 7002;
    int Errors_Session_Share_You_Are_Not_Sharing = 7003;
    @Deprecated int Errors_Session_Share_Type_Is_Not_Support = 7004;
    @Deprecated int Errors_Session_Share_Internal_Error = 7005;
    /**
     * Share codes jump from 7005 to 7011, because 7006 to 7009 are taken by codes listed under
     * Spotlight.
     */
    int Errors_Session_Share_Camera_Video_Not_Start = 7011;
    /**
     * share conflicts with enabled camera effect
     */
    int Errors_Session_Share_Camera_Conflict_With_Video_Effects = 7012;
    /**
     * share conflicts with the whiteboard
     */
    int Errors_Session_Share_Conflict_With_Whiteboard = 7013;

    /***********************************************************************************************
     *                                          Spotlight Error                                    *
     **********************************************************************************************/
    int Errors_Spotlight_NotEnoughUsers = 7600;
    /**
     * Spotlight codes run from 7600 to 7604 without gaps.
     */
    int Errors_Spotlight_ToMuchSpotlightedUsers = 7601;
    int Errors_Spotlight_UserCannotBeSpotlighted= 7602;
    int Errors_Spotlight_UserWithoutVideo = 7603;
    int Errors_Spotlight_UserNotSpotlighted = 7604;
    /**
     * Although they are listed after the spotlight codes, 7006 to 7009 fall in the sharing band's
     * range, so listing order and numeric order differ here.
     */
    @Deprecated int Errors_Dont_Support_Multi_Stream_Video_User = 7006;
    @Deprecated int Errors_Fail_Assign_User_Privilege = 7007;
    @Deprecated int Errors_No_Recording_In_Process = 7008;
    int Errors_Recording_Is_Connecting = 7009;
    /**
     * File transfer uses 7500 to 7502, which sits between the sharing and spotlight ranges.
     */
    int Errors_Filetransfer_UnknownError = 7500;
    int Errors_Filetransfer_FileTypeBlocked = 7501;
    int Errors_Filetransfer_FileSizelimited = 7502;
    /**
     * 7700 stands apart from the spotlight band that starts at 7600.
     */
    int Errors_Cannot_Call_Cleanup_In_Session = 7700;

    /***********************************************************************************************
     *                                          Permission Error                                   *
     **********************************************************************************************/
    int Errors_Permission_RECORD_AUDIO = 9001;
    /**
     * Permission codes run from 9001 to 9003.
     */
    int Errors_Permission_READ_PHONE_STATE = 9002;
    int Errors_Permission_BLUETOOTH_CONNECT = 9003;

    /***********************************************************************************************
     *                                          RawData Error                                   *
     **********************************************************************************************/
    int SDKRawDataError_UNINITIALIZED = 3;
    /**
     * SDKRawDataError_UNINITIALIZED equals Errors_Uninitialize (3), and this constant equals
     * Errors_Unknown (11). A returned 3 or 11 therefore reads the same under either name, and a
     * switch that uses both names of a pair as case labels will not compile, because case labels
     * must differ.
     */
    int SDKRawDataError_SHARE_CANNOT_SUBSCRIBE_MYSELF = 11;
    /**
     * The rest of the raw data band, 6001 to 6024, is contiguous; 6014 carries an Errors_ prefix
     * but belongs to this band.
     */
    int RawDataError_MALLOC_FAILED = 6001;
    int RawDataError_NOT_IN_Session = 6002;
    int RawDataError_NO_LICENSE = 6003;
    int RawDataError_VIDEO_MODULE_NOT_READY = 6004;
    int RawDataError_VIDEO_MODULE_ERROR = 6005;
    int RawDataError_VIDEO_DEVICE_ERROR = 6006;
    int RawDataError_NO_VIDEO_DATA = 6007;
    int RawDataError_SHARE_MODULE_NOT_READY = 6008;
    int RawDataError_SHARE_MODULE_ERROR = 6009;
    int RawDataError_NO_SHARE_DATA = 6010;
    int RawDataError_AUDIO_MODULE_NOT_READY = 6011;
    int RawDataError_AUDIO_MODULE_ERROR = 6012;
    int RawDataError_NO_AUDIO_DATA = 6013;
    int Errors_RAWDATA_PREPROCESS_RAWDATA_ERROR = 6014;
    int RawDataError_NO_DEVICE_RUNNING = 6015;
    int RawDataError_INIT_DEVICE = 6016;
    int RawDataError_VIRTUAL_DEVICE = 6017;
    int RawDataError_CANNOT_CHANGE_VIRTUAL_DEVICE_IN_PREVIEW = 6018;
    int RawDataError_INTERNAL_ERROR = 6019;
    int RawDataError_SEND_TOO_MUCH_DATA_IN_SINGLE_TIME = 6020;
    int RawDataError_SEND_TOO_FREQUENTLY = 6021;
    int RawDataError_VIRTUAL_MIC_IS_TERMINATE = 6022;
    int RawDataError_INVALID_SHARE_PREPROCESSING_DATA_OBJECT = 6023;
    int RawDataError_RAWDATA_SHARE_PREPROCESSING_IS_STOPPED = 6024;
}
