/*
 * Builds a one-line diagnostic string for a native library that failed to load, as key=value pairs
 * joined by semicolons. buildDiagnostics records the error, the process, the device and the
 * ApplicationInfo paths. It then probes where lib<name>.so can be found: the class loader's
 * findLibrary through resolveLibraryPath, the native library directory, and the base and split
 * APKs through hasZipEntry. A final probe checks the process memory map through isLibraryMapped.
 * If the error message names a missing dependency, extractNeededLibrary extracts it and the
 * directory, APK and map probes are repeated for that dependency. Each helper catches its own
 * failures and returns a fallback value instead of throwing.
 */
package us.zoom.video_sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class NativeLibDiagnostics {

    /**
     * Without a context or ApplicationInfo, the error (if any) is handed to ErrorReporter and an
     * empty string is returned. Otherwise nothing is reported here and the collected text is
     * returned.
     */
    public static String buildDiagnostics(Context context, String libName, ClassLoader caller, Throwable error) {
        ClassLoader loader = caller;
        String threadName = "";
        if (context == null) {
            if (error != null) {
                ErrorReporter.reportException(error);
            }
            return "";
        }
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo == null) {
            if (error != null) {
                ErrorReporter.reportException(error);
            }
            return "";
        }
        StringBuilder builder = new StringBuilder();
        try {
            // The output starts like "lib=foo;errType=UnsatisfiedLinkError;errMsg=...;proc=...",
            // and later keys are appended only when their inputs exist.
            builder.append("lib=");
            builder.append(libName);
            builder.append(";errType=");
            String message = null;
            // errType is the error's simple class name, or the literal text null when no error was
            // passed.
            builder.append(error == null ? "null" : error.getClass().getSimpleName());
            builder.append(";errMsg=");
            if (error != null) {
                message = error.getMessage();
            }
            if (message == null) {
                message = "";
            }
            builder.append(message);
            builder.append(";proc=");
            String processName = applicationInfo.processName;
            if (processName == null) {
                processName = "";
            }
            builder.append(processName);
            String[] supportedAbis = Build.SUPPORTED_ABIS;
            // Only the first supported ABI is used, and the same value later builds the in-APK
            // path to probe.
            String abi = (supportedAbis == null || supportedAbis.length <= 0) ? "unknown" : supportedAbis[0];
            builder.append(";abi=");
            builder.append(abi);
            builder.append(";dev=");
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer == null) {
                manufacturer = "";
            }
            builder.append(manufacturer);
            builder.append("/");
            String model = Build.MODEL;
            if (model == null) {
                model = "";
            }
            builder.append(model);
            builder.append("/sdk");
            builder.append(Build.VERSION.SDK_INT);
            builder.append(";nativeLibDir=");
            String nativeLibraryDir = applicationInfo.nativeLibraryDir;
            if (nativeLibraryDir == null) {
                nativeLibraryDir = "";
            }
            builder.append(nativeLibraryDir);
            builder.append(";sourceDir=");
            String sourceDir = applicationInfo.sourceDir;
            if (sourceDir == null) {
                sourceDir = "";
            }
            builder.append(sourceDir);
            String[] splitSourceDirs = applicationInfo.splitSourceDirs;
            builder.append(";splitCount=");
            // -1 marks a null split list, so it can be told apart from an empty list, which gives
            // 0.
            builder.append(splitSourceDirs == null ? -1 : splitSourceDirs.length);
            // A null caller falls back to this class's loader for the findLib probe. clMatch below
            // still tests the original caller and is skipped when that caller was null.
            if (caller == null) {
                loader = NativeLibDiagnostics.class.getClassLoader();
            }
            builder.append(";loader=");
            builder.append(loader == null ? "null" : loader.getClass().getName());
            if (loader != null) {
                builder.append(";findLib=");
                builder.append(resolveLibraryPath(loader, libName));
            }
            // For libName "foo" and ABI "arm64-v8a", this gives "libfoo.so" and the APK entry
            // "lib/arm64-v8a/libfoo.so".
            String soFileName = "lib" + libName + ".so";
            String apkEntry = "lib/" + abi + "/" + soFileName;
            // Tests the raw field rather than the emptied copy, so a null directory leaves this
            // key out instead of probing an empty path; the same applies to baseApk below.
            if (applicationInfo.nativeLibraryDir != null) {
                builder.append(";inNativeLibDir=");
                builder.append(new File(applicationInfo.nativeLibraryDir, soFileName).exists());
            }
            String baseApk = applicationInfo.sourceDir;
            if (baseApk != null) {
                builder.append(";inBaseApk=");
                builder.append(hasZipEntry(baseApk, apkEntry));
            }
            if (splitSourceDirs != null) {
                int count = 0;
                // inSplits counts how many split APKs contain the entry, not just whether any do.
                for (String splitApk : splitSourceDirs) {
                    if (hasZipEntry(splitApk, apkEntry)) {
                        count++;
                    }
                }
                builder.append(";inSplits=");
                builder.append(count);
            }
            builder.append(";inMaps=");
            builder.append(isLibraryMapped(soFileName));
            // Only a message in the "needed by" form yields a dependency; a null error passes
            // null, which yields none.
            String dependency = extractNeededLibrary(error != null ? error.getMessage() : null, soFileName);
            if (dependency != null) {
                builder.append(";dep=");
                builder.append(dependency);
                if (applicationInfo.nativeLibraryDir != null) {
                    builder.append(";depInDir=");
                    builder.append(new File(applicationInfo.nativeLibraryDir, dependency).exists());
                }
                String apkPath = applicationInfo.sourceDir;
                if (apkPath != null) {
                    builder.append(";depInApk=");
                    builder.append(hasZipEntry(apkPath, "lib/" + abi + "/" + dependency));
                }
                builder.append(";depInMaps=");
                builder.append(isLibraryMapped(dependency));
            }
            Thread currentThread = Thread.currentThread();
            builder.append(";thread=");
            String name = currentThread.getName();
            if (name != null) {
                threadName = name;
            }
            builder.append(threadName);
            ClassLoader contextClassLoader = currentThread.getContextClassLoader();
            builder.append(";threadCL=");
            builder.append(contextClassLoader != null ? contextClassLoader.getClass().getSimpleName() : "null");
            // clMatch is an identity comparison between the caller's loader and the thread's
            // context loader.
            if (caller != null) {
                builder.append(";clMatch=");
                builder.append(caller == contextClassLoader);
            }
        } catch (Throwable e) {
            // Reached for any Throwable, including Errors. The text gathered so far is kept and
            // ends with diagErr=<class>, so the method never propagates a failure.
            builder.append(";diagErr=");
            builder.append(e.getClass().getSimpleName());
        }
        return builder.toString();
    }

    /**
     * Opens the archive, looks up the entry by its exact name and closes the archive on both
     * paths. Any failure to open or read the archive yields false, so a missing APK and a missing
     * entry give the same result.
     */
    public static boolean hasZipEntry(String apkPath, String entryName) {
        ZipFile zipFile = null;
        ZipEntry entry;
        try {
            zipFile = new ZipFile(apkPath);
            entry = zipFile.getEntry(entryName);
        } catch (Throwable e) {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Throwable ignored) {
                }
            }
            return false;
        }
        boolean found = entry != null;
        try {
            zipFile.close();
        } catch (Throwable ignored) {
        }
        return found;
    }

    // Pulls the missing dependency name out of a "... needed by ..." loader error message
    public static String extractNeededLibrary(String errMsg, String loadedSoFile) {
        // Takes the text between the first two double quotes. For example, 'library "libbar.so"
        // not found: needed by "libfoo.so"' gives libbar.so. If the quoted text does not end in
        // .so, or names the library being loaded, the method returns null so the failing library
        // is not reported as its own dependency.
        if (errMsg != null && errMsg.contains("needed by")) {
            int indexOf = errMsg.indexOf('\"');
            if (indexOf < 0) {
                return null;
            }
            int indexOf2 = errMsg.indexOf('\"', indexOf + 1);
            // With no closing quote, indexOf returns -1, which this check rejects.
            if (indexOf2 <= indexOf) {
                return null;
            }
            String substring = errMsg.substring(indexOf + 1, indexOf2);
            if (substring.endsWith(".so") && !substring.equals(loadedSoFile)) {
                return substring;
            }
        }
        return null;
    }

    /**
     * Looks findLibrary up reflectively as a public method on the loader's runtime class. Returns
     * the path, the literal "null" when the loader does not find the library, or "err:" plus the
     * exception's class name.
     */
    public static String resolveLibraryPath(ClassLoader classLoader, String libName) {
        try {
            Object path = classLoader.getClass().getMethod("findLibrary", String.class).invoke(classLoader, libName);
            if (path != null) {
                String pathString = path.toString();
                return pathString != null ? pathString : "";
            }
            return "null";
        } catch (Throwable e) {
            return "err:" + e.getClass().getSimpleName();
        }
    }

    // Checks whether the library is already mapped into this process
    public static boolean isLibraryMapped(String soFileName) {
        try {
            // Scans the process map line by line with a substring match, so any mapped path that
            // contains the name counts; for example, libfoo.so also matches libmylibfoo.so.
            BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/self/maps"));
            try {
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        bufferedReader.close();
                        return false;
                    } else if (readLine.contains(soFileName)) {
                        bufferedReader.close();
                        return true;
                    }
                }
            } catch (Throwable e) {
                // Closes the reader before rethrowing and attaches any close failure as
                // suppressed. The outer catch then turns every failure into false.
                try {
                    bufferedReader.close();
                } catch (Throwable closeError) {
                    e.addSuppressed(closeError);
                }
                throw e;
            }
        } catch (Throwable ignored) {
            return false;
        }
    }
}
