/*
 * Keeps crash and freeze records in two preference files, chosen by the isCrash flag through
 * getPrefName. Each saved record is a "process,module" string stored under a sequential key "1",
 * "2" and so on, while KEY_NUM holds the highest key used. getCrashList replays those keys and
 * folds identical records into CrashFreezeInfo entries with a count. clearCrashList wipes the
 * chosen file.
 */
package us.zoom.video_sdk;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.libtools.crashreport.CrashFreezeInfo;
import us.zoom.libtools.storage.PreferenceUtil;
import us.zoom.libtools.storage.ZmSharePreferenceHelper;

/**
 * 保存崩溃、freeze 信息，便于统计使用、分析
 */
public class CrashReportManager {

    public static final String TAG = "CrashReportManager";

    public static final String KEY_NUM_NAME = "KEY_NUM";

    public static final String SEPARATOR = ",";

    public static final int MAX_ENTRIES = 50;

    public static final String getPrefName(boolean isCrash) {
        return isCrash ? "crashList" : "freezeList";
    }

    /**
     * @param isCrash      崩溃还是freeze
     * @param proceesName  进程名
     * @param modularName  模块名
     */

    public static void saveCrashFreezeInfo(boolean isCrash, String proceesName, String modularName) {
        if (!TextUtils.equals(proceesName, "zVideoApp")) {
            TextUtils.equals(proceesName, "zChatApp");
        }

        // A missing counter reads as 0, so the first record is written under key "1".
        int num = readInt(isCrash, KEY_NUM_NAME, 0);

        num++;

        String value = proceesName + SEPARATOR + modularName;

        // The record is written before the counter. If the process stops between the two writes,
        // the counter still names the last finished record and the next save reuses this key.
        saveString(isCrash, String.valueOf(num), value);

        saveInt(isCrash, KEY_NUM_NAME, num);

        Logger2.e(TAG, "saveCrashFreezeInfo isCrash=%s procName=%s modName=%s", isCrash, proceesName, modularName);
    }

    public static void clearCrashList(boolean isCrash) {
        Logger2.e(TAG, "clearCrashList isCrash=%s", isCrash);

        // Clears the whole file, KEY_NUM included, so the next save starts again at key "1".
        clearPrefs(isCrash);
    }


    public static List<CrashFreezeInfo> getCrashList(boolean isCrash) {

        List<CrashFreezeInfo> list = new ArrayList<>();

        // Example: keys 1 to 3 holding "p,a", "p,a" and "q,b" give two entries, with counts 2 and
        // 1.
        int num = readInt(isCrash, KEY_NUM_NAME, 0);
        Map<String, Integer> crashMap = new HashMap<>();
        for (int i = 1; i <= num; i++) {
            String key = String.valueOf(i);

            String value = readString(isCrash, key, "");
            // 跳过空记录，记录格式为 procName + "," + moduleName
            if (StringUtil.isEmptyOrNull(value)) {
                continue;
            }

            Integer exist = crashMap.get(value);
            if (exist == null) {
                crashMap.put(value, 1);
            } else {
                crashMap.put(value, exist + 1);
            }

            // The check runs after a record is counted. The loop stops once 50 distinct values
            // exist, and later records, even repeats of counted ones, add to no count.
            if (crashMap.size() >= MAX_ENTRIES) {
                // 最多处理 MAX_ENTRIES 个不同记录
                break;
            }
        }

        try {
            // HashMap order is unspecified, so the returned list is not in save order. With split
            // limit -1, an empty module name after the comma is kept as "". An exception while
            // splitting ends the loop and keeps only the entries added before it.
            for (Map.Entry<String, Integer> entry : crashMap.entrySet()) {
                String value = entry.getKey();
                String procName = value.split(SEPARATOR, -1)[0];
                String moduleName = value.split(SEPARATOR, -1)[1];
                int count = entry.getValue();

                list.add(new CrashFreezeInfo(procName, moduleName, count));
            }
        } catch (Exception ignored) {
        }

        Logger2.e(TAG, "getCrashList isCrash=%s size=%s", isCrash, list.size());

        return list;
    }

    /**
     * These helpers route each key to the crash or freeze file. The two save helpers ignore a null
     * or empty key.
     */
    public static int readInt(boolean isCrash, String key, int defaultValue) {

        return PreferenceUtil.readIntValue(getPrefName(isCrash), key, defaultValue);
    }

    public static String readString(boolean isCrash, String key, String defaultValue) {
        return PreferenceUtil.readStringValue(getPrefName(isCrash), key, defaultValue);
    }

    public static void saveInt(boolean isCrash, String key, int value) {
        if (key == null || key.length() == 0) {
            return;
        }

        String prefName = getPrefName(isCrash);
        PreferenceUtil.saveIntValue(prefName, key, value);
    }

    public static void saveString(boolean isCrash, String key, String value) {
        if (key == null || key.length() == 0) {
            return;
        }
        String prefName = getPrefName(isCrash);
        PreferenceUtil.saveStringValue(prefName, key, value);
    }

    public static void clearPrefs(boolean isCrash) {
        String prefName = getPrefName(isCrash);

        SharedPreferences pref = ZmSharePreferenceHelper.getSharedPreferences(prefName);
        if (pref == null) {
            return;
        }

        // commit() writes synchronously, so the cleared state is stored by the time clearCrashList
        // returns.
        pref.edit().clear().commit();
    }
}
