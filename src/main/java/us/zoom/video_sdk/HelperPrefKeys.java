/*
 * Groups string constants: one preferences file name and three key names, with no logic.
 */
package us.zoom.video_sdk;

public class HelperPrefKeys {
    public static final String PREF_FILE_NAME = "helper_sp_file";

    public static final String AUDIO_API_TYPE_KEY = "audioAPIType";
    public static final String GCM_REGISTRATION_ID_KEY = "gcm_registration_id";
    public static final String GCM_REGISTRATION_ID_TIMESTAMP_KEY = "gcm_registration_id_timestamp";
}
