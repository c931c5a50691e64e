/*
 * Decides whether the app runs in an emulator by testing Build fields, known emulator file paths,
 * system properties and CPU details, in that order. isEmulator stops at the first check that
 * reports true and keeps the outcome in the static emulatorCache, so later calls return it without
 * rerunning any check. Each check logs its start and end through Logger2. The file, property and
 * hardware checks turn a caught error into a false result. checkByAndroidId stands apart:
 * isEmulator does not call it, and it needs a Context.
 */
package us.zoom.video_sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 用于检测运行环境是否为模拟器
 */
public class EmulatorChecker {
    public static final String TAG = "ZmEmulatorCheckUtils";


    // 缓存检测结果，避免重复检测
    public static Boolean emulatorCache = null;

    /**
     * 检测是否为模拟器
     * @return true表示是模拟器，false表示不是模拟器
     */
    public static boolean isEmulator() {
        if (emulatorCache != null) {
            return emulatorCache;
        }

        // The || chain short-circuits. The Build check reads only in-memory fields, and the file,
        // property and /proc lookups run only while every earlier check has answered false.
        boolean isEmulator = checkByBuild()
            || checkByFiles()
            || checkByProperties()
            || checkByHardware();

        emulatorCache = isEmulator;

        return isEmulator;
    }

    /**
     * 通过Android Build信息检测是否为模拟器
     */
    public static boolean checkByBuild() {
        // Unlike the other checks, this one does not return at the first hit. All six groups are
        // tested, and any match sets result. Every value is lowercased first, so the substring
        // tests ignore case: a PRODUCT of "SDK_Phone" becomes "sdk_phone" and matches "sdk".
        Logger2.e(TAG, "checkEmulatorByBuild start");
        boolean result = false;

        String product = Build.PRODUCT.toLowerCase();
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        String model = Build.MODEL.toLowerCase();
        String brand = Build.BRAND.toLowerCase();
        String device = Build.DEVICE.toLowerCase();
        String hardware = Build.HARDWARE.toLowerCase();

        // 检查产品名称
        if (product.contains("sdk") ||
            product.contains("emulator") ||
            product.contains("google_sdk") ||
            product.contains("sdk_gphone") ||
            product.contains("sdk_gphone64") ||
            product.contains("sdk_gphone_x86") ||
            product.contains("sdk_gphone_x86_64") ||
            product.contains("vbox86p") ||
            product.contains("generic") ||
            product.contains("unknown")) {
            result = true;
        }

        // 检查制造商
        if (manufacturer.contains("genymotion") ||
            manufacturer.contains("unknown") ||
            manufacturer.contains("generic")) {
            result = true;
        }

        // 检查型号
        if (model.contains("google_sdk") ||
            model.contains("emulator") ||
            model.contains("android sdk built for x86") ||
            model.contains("sdk_gphone")) {
            result = true;
        }

        // 检查品牌
        if (brand.contains("generic") ||
            brand.contains("unknown")) {
            result = true;
        }

        // 检查设备
        if (device.contains("generic") ||
            device.contains("emulator") ||
            device.contains("vbox86p")) {
            result = true;
        }

        // 检查硬件
        if (hardware.contains("goldfish") ||
            hardware.contains("ranchu") ||
            hardware.contains("vbox86")) {
            result = true;
        }
        Logger2.e(TAG, "checkEmulatorByBuild end, isEmulator = "+result);
        return result;
    }

    /**
     * 通过检查模拟器特有的文件来检测
     */
    public static boolean checkByFiles() {
        Logger2.e(TAG, "checkEmulatorByFiles start");

        String[] suspiciousFiles = {
                "/system/lib/libc_malloc_debug_qemu.so",
                "/sys/qemu_trace",
                "/system/bin/qemu-props",
                "/dev/socket/qemud",
                "/dev/qemu_pipe",
                "/dev/socket/genyd",
                "/dev/socket/baseband_genyd"
        };

        // Only existence is tested; the files are never opened. The method returns at the first
        // path that exists.
        for (String file : suspiciousFiles) {
            File fileObj = new File(file);
            if (fileObj.exists()) {
                Logger2.e(TAG, "checkEmulatorByFiles end, found emulator file: " + file);
                return true;
            }
        }
        Logger2.e(TAG, "checkEmulatorByFiles end");
        return false;
    }

    /**
     * 通过硬件特征检测
     */
    public static boolean checkByHardware() {
        Logger2.e(TAG, "checkEmulatorByHardware start");
        try {
            // 检查CPU架构
            String cpuAbi = System.getProperty("os.arch");
            // Any os.arch value containing "x86" or "i386" counts as an emulator. So an x86
            // runtime answers true before /proc/cpuinfo is read.
            if (cpuAbi != null && (cpuAbi.contains("i386") || cpuAbi.contains("x86"))) {
                Logger2.e(TAG, "checkEmulatorByHardware end, x86 architecture detected");
                return true;
            }

            // 检查CPU信息
            File cpuInfoFile = new File("/proc/cpuinfo");
            if (cpuInfoFile.exists()) {
                // Scans /proc/cpuinfo line by line, lowercasing each line, and returns at the
                // first line holding one of the three markers. The reader is closed both on a
                // match and after the last line.
                BufferedReader reader = new BufferedReader(new FileReader(cpuInfoFile));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.toLowerCase().contains("goldfish") ||
                        line.toLowerCase().contains("ranchu") ||
                        line.toLowerCase().contains("vbox")) {
                        reader.close();
                        Logger2.e(TAG, "checkEmulatorByHardware end, emulator CPU detected: " + line);
                        return true;
                    }
                }
                reader.close();
            }
        } catch (IOException e) {
            Logger2.b(TAG, "checkEmulatorByHardware error: " + e.getMessage());
        }
        Logger2.e(TAG, "checkEmulatorByHardware end");
        return false;
    }

    /**
     * 通过系统属性检测
     */
    public static boolean checkByProperties() {
        Logger2.e(TAG, "checkEmulatorByProperties start");
        try {
            // 检查模拟器相关属性
            String[] qemuProperties = {
                "ro.kernel.qemu",
                "ro.hardware",
                "ro.product.device",
                "ro.product.model",
                "ro.product.name"
            };

            for (String prop : qemuProperties) {
                // Each listed property is tested against six substrings, and the first match
                // returns true. So any of these property values that merely contains "sdk" or
                // "generic" is enough. The null check guards the lookup result even though "" is
                // passed as the default.
                String value = NavigationUtil.getSystemProperty(prop, "");
                if (value != null) {
                    String lowerValue = value.toLowerCase();
                    if (lowerValue.contains("goldfish") ||
                        lowerValue.contains("ranchu") ||
                        lowerValue.contains("vbox86") ||
                        lowerValue.contains("generic") ||
                        lowerValue.contains("emulator") ||
                        lowerValue.contains("sdk")) {
                        Logger2.e(TAG, "checkEmulatorByProperties end, found emulator property: " + prop + " = " + value);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the lookups is logged and treated as no match.
            Logger2.b(TAG, "checkEmulatorByProperties error: " + e.getMessage());
        }
        Logger2.e(TAG, "checkEmulatorByProperties end");
        return false;
    }

    /**
     * 通过Android ID检测（部分模拟器的Android ID是固定的）
     */
    public static boolean checkByAndroidId(Context context) {
        // Returns false without logging when no Context is given.
        if (context == null) {
            return false;
        }
        Logger2.e(TAG, "checkEmulatorByAndroidId start");
        try {
            String androidId = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID
            );

            // 某些模拟器使用固定的Android ID或长度不足16位的Android ID
            if (androidId != null &&
                (androidId.equals("9774d56d682e549c") ||
                 androidId.length() < 16)) {
                Logger2.e(TAG, "checkEmulatorByAndroidId end, emulator Android ID detected: " + androidId);
                return true;
            }
        } catch (Exception e) {
            Logger2.b(TAG, "checkEmulatorByAndroidId error: " + e.getMessage());
        }
        Logger2.e(TAG, "checkEmulatorByAndroidId end");
        return false;
    }
}
