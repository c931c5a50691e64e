/*
 * Defines integer identifiers for log modules as constants of an interface, so any class can use
 * them as plain ints. The ids run consecutively from 1000 to 1071 with no gaps or repeats, and a
 * separate total constant sits above them all.
 */
package com.belrozo.cmmlib.cplusenum;

/**
 * 日志模块定义，全局唯一
 */
public interface MLogModule {
    /**
     * Lowest id in the sequence, and each other module id is this value plus its offset: for
     * example, MVideo is 1000 + 3.
     */
    int MInvalid = 1000;
    int MZoom = 1001;
    int MApp = 1002;
    /**
     * Fields of an interface are implicitly public, static and final, so these explicit modifiers
     * give the same kind of constant as the bare declarations above.
     */
    public static final int MVideo = 1003;
    public static final int MAudio = 1004;
    public static final int MScreenshare = 1005;
    int MUI = 1006;
    int MCommon = 1007;
    int MWebService = 1008;
    public static final int MAnnotation = 1009;
    public static final int MSipphone = 1010;
    public static final int MSipphoneCCI = 1011;
    public static final int MTp = 1012;
    public static final int MUtil = 1013;
    public static final int MCPTHost = 1014;
    public static final int MCPTShare = 1015;
    public static final int MNYDUS = 1016;
    public static final int MMCM = 1017;
    public static final int MViper = 1018;
    public static final int MZLT = 1019;
    public static final int MZMB = 1020;
    public static final int MzTscoder = 1021;
    public static final int MQOS = 1022;
    public static final int MTroubleshoot = 1023;
    public static final int MAirHost = 1024;
    public static final int MPhonePT = 1025;
    public static final int MWhiteboards = 1026;
    public static final int MNotes = 1027;
    public static final int MDocs = 1028;
    public static final int MCall = 1029;

    /**
     * Numbering continues straight on from 1029, so a module added at the end takes the next free
     * value after 1071 to keep every id unique.
     */
    public static final int MSDK = 1030;
    public static final int MSession = 1031;
    public static final int MMediaClient = 1032;
    public static final int MVideoSDK = 1033;
    public static final int MMMR = 1034;
    public static final int MZC = 1035;
    public static final int MCC = 1036;
    public static final int MTelephony = 1037;
    public static final int MSwitch = 1038;
    public static final int MP2P = 1039;
    public static final int MP2PSVR = 1040;
    public static final int MFEC = 1041;
    public static final int MMonitor = 1042;
    public static final int MLogControlGW = 1043;
    public static final int MAudioEngine = 1044;
    public static final int MBFCP = 1045;
    public static final int MCMR = 1046;
    public static final int MRecorder = 1047;
    public static final int MTunnel = 1048;
    public static final int MLSGW = 1049;
    public static final int MLSBOX = 1050;
    public static final int MSysCodec = 1051;
    public static final int MZZHost = 1052;
    public static final int MAudioSDK3RD = 1053;
    public static final int MZZHost3RD = 1054;
    public static final int MTxt = 1055;
    public static final int MHeraSDK = 1056;
    public static final int MZoomTask = 1057;
    public static final int MMeetingDetail = 1058;
    public static final int MASYNCMQ = 1059;
    public static final int MMLAR = 1060;
    public static final int MAWSSDK = 1061;
    public static final int MZSSGW = 1062;
    public static final int MLTTGW = 1063;
    public static final int MLOGGWWEBRTCBRIDGE = 1064;
    public static final int MHERMES = 1065;
    public static final int MDiagnostic = 1066;
    public static final int MToolSuiteHost = 1067;
    public static final int MMeshNetAgent = 1068;
    public static final int MCmmlib = 1069;
    public static final int Mclips = 1070;
    public static final int MSpaces = 1071;

    /**
     * This value is not derived from the entries: 72 ids are defined, from 1000 to 1071, while
     * this constant is 1000 + 256, so it stays larger than every id declared here.
     */
    public static final int MTotalModuleNumber = 1256;
}
