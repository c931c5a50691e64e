/*
 * Defines the integer result codes returned by the SDK's native-backed wrappers, grouped by area
 * into numeric bands: base codes from 0, authentication from 1001, session joining from 1500,
 * session from 2001, audio 3000, video 4000, live stream 5000, phone 5500, raw data 6001, share
 * 7001, file transfer 7500, spotlight 7600 and cleanup 7700. Zero is the success value, and the
 * share helper's vanishing-tool getters test a native result against 0 before trusting their
 * out-values. Callers compare results with == against these names.
 */
package us.zoom.internal;

/**
 * Fields declared in an interface are implicitly public, static and final compile-time constants,
 * so their values are copied into the code that uses them; changing a number means recompiling
 * every caller, and codes coming back from native code must match these values exactly.
 */
public interface IZoomVideoSDKErrors {
	//base
	int ZoomVideoSDKErrors_Success	= 0;
	/**
	 * The base band runs without gaps from 1 to 12, so a new general code would take 13.
	 */
	int ZoomVideoSDKErrors_Wrong_Usage	= 1;
	int ZoomVideoSDKErrors_Internal_Error	= 2;
	int ZoomVideoSDKErrors_Uninitialize	= 3;
	int ZoomVideoSDKErrors_Memory_Error	= 4;
	int ZoomVideoSDKErrors_Load_Module_Error	= 5;
	int ZoomVideoSDKErrors_UnLoad_Module_Error	= 6;
	int ZoomVideoSDKErrors_Invalid_Parameter = 7;
	int ZoomVideoSDKErrors_Call_Too_Frequently = 8;
	int ZoomVideoSDKErrors_No_Impl = 9;
	int ZoomVideoSDKErrors_Dont_Support_Feature = 10;
	int ZoomVideoSDKErrors_Unknown = 11;
	int ZoomVideoSDKErrors_Remove_Folder_Fail = 12;

	//auth
	int ZoomVideoSDKErrors_Auth_Error = 1001;
	int ZoomVideoSDKErrors_Auth_Empty_Key_or_Secret = 1002;
	int ZoomVideoSDKErrors_Auth_Wrong_Key_or_Secret = 1003;
	int ZoomVideoSDKErrors_Auth_DoesNot_Support_SDK = 1004;
	int ZoomVideoSDKErrors_Auth_Disable_SDK = 1005;

	//join session
	int ZoomVideoSDKErrors_JoinSession_NoSessionName = 1500;
	int ZoomVideoSDKErrors_JoinSession_NoSessionToken = 1501;
	int ZoomVideoSDKErrors_JoinSession_NoUserName = 1502;
	int ZoomVideoSDKErrors_JoinSession_Invalid_SessionName = 1503;
	int ZoomVideoSDKErrors_JoinSession_Invalid_Password = 1504;
	int ZoomVideoSDKErrors_JoinSession_Invalid_SessionToken = 1505;
	int ZoomVideoSDKErrors_JoinSession_SessionName_TooLong = 1506;
	int ZoomVideoSDKErrors_JoinSession_Token_MismatchedSessionName = 1507;
	int ZoomVideoSDKErrors_JoinSession_Token_NoSessionName = 1508;
	int ZoomVideoSDKErrors_JoinSession_Token_RoleType_EmptyOrWrong = 1509;
	int ZoomVideoSDKErrors_JoinSession_Token_UserIdentity_TooLong = 1510;

	//session
	int ZoomVideoSDKErrors_SessionModule_Not_Found = 2001;
	int ZoomVideoSDKErrors_SessionService_Invalid = 2002;
	int ZoomVideoSDKErrors_Session_Join_Failed = 2003;
	int ZoomVideoSDKErrors_Session_No_Rights = 2004;
	int ZoomVideoSDKErrors_Session_Already_In_Progress = 2005;
	int ZoomVideoSDKErrors_Session_Dont_Support_SessionType = 2006;
	int ZoomVideoSDKErrors_Session_Reconnecting = 2007;
	int ZoomVideoSDKErrors_Session_Disconnecting = 2008;
	int ZoomVideoSDKErrors_Session_Not_Started = 2009;
	int ZoomVideoSDKErrors_Session_Need_Password = 2010;
	int ZoomVideoSDKErrors_Session_Password_Wrong = 2011;
	int ZoomVideoSDKErrors_Session_Remote_DB_Error = 2012;
	int ZoomVideoSDKErrors_Session_Invalid_Param = 2013;
	int ZoomVideoSDKErrors_Session_Client_Incompatible = 2014;
	int ZoomVideoSDKErrors_Session_Account_FreeMinutesExceeded = 2015;
	int ZoomVideoSDKErrors_Session_Account_FreeCreditExceeded = 2016;

	//audio
	int ZoomVideoSDKErrors_Session_Audio_Error = 3000;
	int ZoomVideoSDKErrors_Session_Audio_No_Microphone = 3001;
	int ZoomVideoSDKErrors_Session_Audio_No_Speaker = 3002;
	int ZoomVideoSDKErrors_Session_Bluetooth_SCO_Connection_Failed = 3003;

	//video
	int ZoomVideoSDKErrors_Session_Video_Error = 4000;
	int ZoomVideoSDKErrors_Session_Video_Device_Error = 4001;


	//livestream
	int ZoomVideoSDKErrors_Session_Live_Stream_Error = 5000;

	//phone
	int ZoomVideoSDKErrors_Session_Phone_Error = 5500;

	//raw data
	int ZoomVideoSDKErrors_RAWDATA_MALLOC_FAILED         = 6001;
	int ZoomVideoSDKErrors_RAWDATA_NOT_IN_Session        = 6002;
	int ZoomVideoSDKErrors_RAWDATA_NO_LICENSE               = 6003;
	int ZoomVideoSDKErrors_RAWDATA_VIDEO_MODULE_NOT_READY  = 6004;
	int ZoomVideoSDKErrors_RAWDATA_VIDEO_MODULE_ERROR   = 6005;
	int ZoomVideoSDKErrors_RAWDATA_VIDEO_DEVICE_ERROR    = 6006;
	int ZoomVideoSDKErrors_RAWDATA_NO_VIDEO_DATA         = 6007;
	int ZoomVideoSDKErrors_RAWDATA_SHARE_MODULE_NOT_READY  = 6008;
	int ZoomVideoSDKErrors_RAWDATA_SHARE_MODULE_ERROR   = 6009;
	int ZoomVideoSDKErrors_RAWDATA_NO_SHARE_DATA         = 6010;
	int ZoomVideoSDKErrors_RAWDATA_AUDIO_MODULE_NOT_READY = 6011;
	int ZoomVideoSDKErrors_RAWDATA_AUDIO_MODULE_ERROR   = 6012;
	int ZoomVideoSDKErrors_RAWDATA_NO_AUDIO_DATA           = 6013;
	int ZoomVideoSDKErrors_RAWDATA_PREPROCESS_RAWDATA_ERROR = 6014;
	int ZoomVideoSDKErrors_RAWDATA_NO_DEVICE_RUNNING      = 6015;
	int ZoomVideoSDKErrors_RAWDATA_INIT_DEVICE           = 6016;
	int ZoomVideoSDKErrors_RAWDATA_VIRTUAL_DEVICE            = 6017;
	int ZoomVideoSDKErrors_RAWDATA_CANNOT_CHANGE_VIRTUAL_DEVICE_IN_PREVIEW = 6018;
	int ZoomVideoSDKErrors_RAWDATA_INTERNAL_ERROR          = 6019;
	int ZoomVideoSDKErrors_RAWDATA_SEND_TOO_MUCH_DATA_IN_SINGLE_TIME = 6020;
	int ZoomVideoSDKErrors_RAWDATA_SEND_TOO_FREQUENTLY            = 6021;
	int ZoomVideoSDKErrors_RAWDATA_VIRTUAL_MIC_IS_TERMINATE    = 6022;
	int ZoomVideoSDKErrors_RAWDATA_INVALID_SHARE_PREPROCESSING_DATA_OBJECT    = 6023;
	int ZoomVideoSDKErrors_RAWDATA_SHARE_PREPROCESSING_IS_STOPPED             = 6024;


	//share
	int ZoomVideoSDKErrors_Session_Share_Error             = 7001;
	int ZoomVideoSDKErrors_Session_Share_Module_Not_Ready  = 7002;
	int ZoomVideoSDKErrors_Session_Share_You_Are_Not_Sharing    = 7003;
	int ZoomVideoSDKErrors_Session_Share_Type_Is_Not_Support = 7004;
	int ZoomVideoSDKErrors_Session_Share_Internal_Error    = 7005;
	int ZoomVideoSDKErrors_Dont_Support_Multi_Stream_Video_User = 7006;
	int ZoomVideoSDKErrors_Fail_Assign_User_Privilege = 7007;
	int ZoomVideoSDKErrors_No_Recording_In_Process = 7008;
	int ZoomVideoSDKErrors_Recording_Is_Connecting = 7009;
	int ZoomVideoSDKErrors_Set_Virtual_Background_Fail = 7010;
	int ZoomVideoSDKErrors_Session_Share_Camera_Video_Not_Start = 7011;
	int ZoomVideoSDKErrors_Session_Share_Camera_Conflict_With_Video_Effects = 7012;
	int ZoomVideoSDKErrors_Session_Share_Conflict_With_Whiteboard = 7013;

	//file transfer
	int ZoomVideoSDKErrors_Filetransfer_UnknowError = 7500;
	int ZoomVideoSDKErrors_Filetransfer_FileTypeBlocked = 7501;
	int ZoomVideoSDKErrors_Filetransfer_FileSizelimited = 7502;

	//cleanupsession
	int ZoomVideoSDKErrors_Cannot_Call_Cleanup_In_Session = 7700;

	//spotlight
	int ZoomVideoSDKErrors_Spotlight_NotEnoughUsers = 7600;
	int ZoomVideoSDKErrors_Spotlight_ToMuchSpotlightedUsers = 7601;
	int ZoomVideoSDKErrors_Spotlight_UserCannotBeSpotlighted = 7602;
	int ZoomVideoSDKErrors_Spotlight_UserWithoutVideo = 7603;
	int ZoomVideoSDKErrors_Spotlight_UserNotSpotlighted = 7604;
}
