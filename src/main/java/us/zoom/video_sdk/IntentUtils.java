/*
 * Wraps Android intent building, activity lookup and launching for URLs, settings screens, media
 * pickers, screen capture, phone calls and pending intents. Most checks follow one path. A factory
 * method builds an intent, a query method asks the PackageManager which activities match, and a
 * boolean helper turns the returned list into a yes or no. URL opening normalizes the scheme, then
 * either launches a view intent directly or routes it through a custom chooser built from
 * browsable https handlers. All methods are static and share no state beyond the log tag.
 */
package us.zoom.video_sdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.projection.MediaProjectionConfig;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import us.zoom.libtools.utils.ZmOsUtils;

public class IntentUtils {
    /**
     * Tag passed to every Logger2 call in this class so its log lines can be filtered together.
     */
    public static final String LOG_TAG = "ZmIntentUtils";

    /**
     * Builds a chooser of every browsable https handler except packages named in list (null
     * excludes nothing). Each target is a clone of intent pinned to that activity, with its data
     * set to uri. For example, handlers A, B and C with B excluded yield clones A and C, with C as
     * the main target and A in the initial-intents extra. Returns null when no handler exists or
     * all are excluded.
     */
    public static Intent createCustomChooserIntent(Context context, Intent intent, List<String> list, Uri uri) {
        Intent intentClone;
        ArrayList arrayList = new ArrayList();
        List<ResolveInfo> listQueryBrowsableHttpsActivities = queryBrowsableHttpsActivities(context);
        if (listQueryBrowsableHttpsActivities.isEmpty()) {
            return null;
        }
        for (ResolveInfo resolveInfo : listQueryBrowsableHttpsActivities) {
            if (resolveInfo != null) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (activityInfo != null) {
                    Logger2.info(LOG_TAG, "generateCustomChooserIntent, resolveInfo: " + resolveInfo);
                    String packageName = activityInfo.packageName;
                    if (list == null || !list.contains(packageName)) {
                        // Cloning keeps the caller's action, flags and categories while each copy
                        // gets its own explicit component, so targets never share one mutable
                        // intent.
                        intentClone = (Intent) intent.clone();
                        intentClone.setPackage(packageName);
                        intentClone.setClassName(packageName, activityInfo.name);
                        intentClone.setData(uri);
                        arrayList.add(intentClone);
                    }
                }
            }
        }
        if (arrayList.isEmpty()) {
            return null;
        }
        // Removing the last entry keeps it from being listed twice, once as the main target and
        // again among the initial intents.
        Intent intentCreateChooser = Intent.createChooser((Intent) arrayList.remove(arrayList.size() - 1), null);
        intentCreateChooser.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) arrayList.toArray(new Parcelable[0]));
        return intentCreateChooser;
    }

    /**
     * Opens the system details screen for the given package through a package: URI.
     */
    public static void openAppDetailsSettings(Context context, String packageName) {
        Uri uri = Uri.parse("package:" + packageName);
        ActivityLauncher.startActivity(context, new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri));
    }

    /**
     * Opens the URL with a plain view intent and never through the custom chooser; see
     * openUrlWithIntent for scheme handling and the return value.
     */
    public static boolean openUrl(Context context, String url) {
        return openUrlWithIntent(context, url, false);
    }

    /**
     * Unlike openUrl, passes the URL through without adding a scheme and ignores any launch
     * failure silently; a null context or empty URL does nothing.
     */
    public static void openWebUrl(Context context, String url) {
        if (context != null && !StringUtil.isEmptyOrNull(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(uri);
            try {
                ActivityLauncher.launchActivity(context, intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * True when some activity resolves a view intent for uri; context must be non-null.
     */
    public static boolean canResolveUri(Context context, Uri uri) {
        return new Intent("android.intent.action.VIEW", uri).resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * True only for non-null arguments whose query returns at least one activity; queryActivities
     * yields an empty list on failure, so failures count as unresolvable.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        List<ResolveInfo> listQueryActivities;
        return (context == null || intent == null || (listQueryActivities = queryActivities(context, intent)) == null || listQueryActivities.size() <= 0) ? false : true;
    }

    /**
     * Counts matching activities whose package differs from this app's own, so a link that only
     * this app handles returns false. For example, matches from this app and from one browser give
     * a count of one and true.
     */
    public static boolean canResolveOtherApp(Context context, Intent intent) {
        List<ResolveInfo> listQueryActivities;
        int i;
        int otherAppCount = 0;
        if (context == null || intent == null || (listQueryActivities = queryActivities(context, intent)) == null || listQueryActivities.size() <= 0) {
            return false;
        }
        Iterator<ResolveInfo> it = listQueryActivities.iterator();
        while (true) {
            i = 1;
            if (!it.hasNext()) {
                break;
            }
            // Each match adds one unless its package equals the application's, in which case i is
            // reset to zero for that round.
            if (TextUtils.equals(it.next().activityInfo.packageName, context.getApplicationContext().getPackageName())) {
                i = 0;
            }
            otherAppCount += i;
        }
        return otherAppCount > 0;
    }

    /**
     * Checks for any app answering the image capture action; an empty or null query result gives
     * false.
     */
    public static boolean hasImageCaptureApp(Context context) {
        List<ResolveInfo> listQueryActivities = queryActivities(context, new Intent("android.media.action.IMAGE_CAPTURE"));
        return listQueryActivities != null && listQueryActivities.size() > 0;
    }

    /**
     * Intent for choosing any audio file through the get-content action; the caller launches it.
     */
    public static Intent createGetAudioIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, (Uri) null);
        intent.setType("audio/*");
        return intent;
    }

    /**
     * Asks the picker to allow several images at once and to return only items that can be opened
     * as streams.
     */
    public static Intent createMultiImagePickIntent() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT", (Uri) null);
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        intent.addCategory("android.intent.category.OPENABLE");
        return intent;
    }

    /**
     * Uses the single-image get-content intent; a null context or null result gives false.
     */
    public static boolean hasImageGetContentApp(Context context) {
        List<ResolveInfo> listQueryGetContentActivities;
        if (context == null || (listQueryGetContentActivities = queryGetContentActivities(context)) == null) {
            return false;
        }
        return listQueryGetContentActivities.size() > 0;
    }

    /**
     * Shorthand that always demands overlay support as well as screen capture.
     */
    public static boolean canCaptureScreen(Context context) {
        return checkScreenCaptureAndOverlay(context, true);
    }

    /**
     * With needOverlayPermission false, returns true without any check. Otherwise, true needs a
     * media projection service and a resolvable capture intent. It also needs overlay drawing
     * already granted, or a resolvable settings screen where the user can grant it for this
     * package.
     */
    public static boolean checkScreenCaptureAndOverlay(Context context, boolean needOverlayPermission) {
        if (needOverlayPermission) {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) context.getSystemService("media_projection");
            Intent intent;
            if (mediaProjectionManager == null) {
                return false;
            }
            // On newer releases the capture intent is built with a default-display config; older
            // ones use the parameterless form.
            if (ZmOsUtils.isAboveU()) {
                intent = mediaProjectionManager.createScreenCaptureIntent(MediaProjectionConfig.createConfigForDefaultDisplay());
            } else {
                intent = mediaProjectionManager.createScreenCaptureIntent();
            }
            if (!canResolveIntent(context, intent)) {
                return false;
            }
            if (!Settings.canDrawOverlays(context) && !canResolveIntent(context, new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + AppUtils.getContextPackageName(context))))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when some activity handles the intent from createPickMediaIntent for the running
     * release.
     */
    public static boolean hasPickMediaApp(Context context) {
        return canResolveIntent(context, createPickMediaIntent());
    }

    /**
     * Newer releases use the system photo picker action and older ones the generic pick action;
     * both are filtered to images.
     */
    public static Intent createPickMediaIntent() {
        Intent intent;
        if (ZmOsUtils.isAtLeastT()) {
            intent = new Intent("android.provider.action.PICK_IMAGES", (Uri) null);
        } else {
            intent = new Intent("android.intent.action.PICK", (Uri) null);
        }
        intent.setType("image/*");
        return intent;
    }

    /**
     * Returns null for a null or empty name and for a package that is not installed; context must
     * be non-null when a name is given.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        if (StringUtil.isEmptyOrNull(packageName)) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException unused) {
            return null;
        }
    }

    public static void openOwnAppSettings(Context context) {
        openAppDetailsSettings(context, context.getPackageName());
    }

    /**
     * queryAllActivities never returns null, so the size check is enough; true when anything
     * handles the market details link.
     */
    public static boolean hasMarketApp(Context context) {
        return queryAllActivities(context, new Intent("android.intent.action.VIEW", Uri.parse("market://details"))).size() > 0;
    }

    /**
     * Any exception from sending is reported to ErrorReporter instead of reaching the caller.
     */
    public static void sendBroadcastSafely(Context context, Intent intent) {
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            ErrorReporter.reportException(e);
        }
    }

    /**
     * On S and later a fixed flag is OR'd into the caller's flags before the PendingIntent is
     * made; earlier releases use the flags unchanged.
     */
    public static PendingIntent getActivityPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        if (ZmOsUtils.isAtLeastS()) {
            flags |= 67108864;
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    /**
     * Same flag handling as getActivityPendingIntent, for a broadcast target.
     */
    public static PendingIntent getBroadcastPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        if (ZmOsUtils.isAtLeastS()) {
            flags |= 67108864;
        }
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    /**
     * Uses the shared application context rather than a caller's, and reports when it is absent.
     * If the app is already exempt, it opens the general optimization list; otherwise it asks the
     * system to exempt this package. Launch errors are swallowed.
     */
    public static void requestIgnoreBatteryOptimization() {
        if (!ZmOsUtils.isAtLeastM()) {
            return;
        }
        Context context = AppContextHolder2.appContext;
        if (context == null) {
            ErrorReporter.reportMessage("requestIgnoreBatteryOptimization");
            return;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService("power");
        if (powerManager == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            if (powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
                intent.setAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
            } else {
                intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                intent.setData(Uri.parse("package:" + context.getPackageName()));
            }
            intent.addFlags(268435456);
            ActivityLauncher.launchActivity(context, intent);
        } catch (Exception e) {
        }
    }

    public static void openLocationSettings(Context context) {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        intent.addFlags(268435456);
        ActivityLauncher.startActivity(context, intent);
    }

    /**
     * Like sendBroadcastSafely, but only receivers holding permission get the intent.
     */
    public static void sendBroadcastWithPermission(Context context, Intent intent, String permission) {
        try {
            context.sendBroadcast(intent, permission);
        } catch (Exception e) {
            ErrorReporter.reportException(e);
        }
    }

    public static boolean openUrlWithIntent(Context context, String url, boolean forceUseExternalApp) {
        String dataScheme = "https://";
        if (url != null && url.length() != 0 && context != null) {
            try {
                String scheme = Uri.parse(url).getScheme();
                if (StringUtil.isEmptyOrNull(scheme)) {
                    url = "https://" + url;
                } else {
                    // Only the scheme prefix is lowercased; host and path keep their original
                    // case.
                    url = scheme.toLowerCase() + url.substring(scheme.length());
                    dataScheme = scheme;
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent();
                intent.addFlags(268435456);
                intent.setAction("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.BROWSABLE");
                // When forced, the chooser lists only browsable https handlers, and its flags are
                // set again because createChooser returns a new intent.
                if (forceUseExternalApp) {
                    // Data here is just the scheme; createCustomChooserIntent overwrites it with
                    // the full uri on each clone.
                    intent.setData(Uri.parse(dataScheme));
                    intent = createCustomChooserIntent(context, intent, null, uri);
                    if (intent == null) {
                        return false;
                    }
                    intent.addFlags(268435456);
                    ActivityLauncher.startActivity(context, intent);
                } else {
                    intent.setData(uri);
                    ActivityLauncher.startActivity(context, intent);
                }
                return true;
            } catch (Exception unused) {
                Logger2.warn(LOG_TAG, "cannot open URL url=%s", url);
                return false;
            }
        }
        return false;
    }

    /**
     * Does nothing for an empty number or when DefaultLocales.canPlaceCall is false. When this app
     * holds the dialer role, the call goes through TelecomManager after a preference flag is
     * stored. Otherwise a call intent is launched, and failures are only logged.
     */
    public static void dialNumber(Activity activity, String dialString) {
        if (!TextUtils.isEmpty(dialString) && DefaultLocales.canPlaceCall(activity)) {
            boolean isDefaultDialer = false;
            // The role check needs API 29; below it the app is treated as not the default dialer.
            if (Build.VERSION.SDK_INT >= 29) {
                RoleManager roleManager = (RoleManager) activity.getSystemService("role");
                isDefaultDialer = roleManager.isRoleAvailable("android.app.role.DIALER") && roleManager.isRoleHeld("android.app.role.DIALER");
            }
            // On Motorola devices only '#' is percent-encoded
            Uri uri = (Build.MANUFACTURER == null || !Build.MANUFACTURER.toLowerCase().contains("moto")) ? Uri.parse("tel:" + URLEncoder.encode(dialString)) : Uri.parse("tel:" + dialString.replaceAll("#", URLEncoder.encode("#").replaceAll(",", URLEncoder.encode(","))));
            // If the telecom service is missing, control falls through to the call intent below.
            if (isDefaultDialer) {
                TelecomManager telecomManager = (TelecomManager) activity.getSystemService("telecom");
                if (telecomManager != null) {
                    // The flag is written before placeCall so it is already set when the call
                    // starts.
                    ProcessPreferenceHelper.putBoolean(activity, "is_force_use_pstn_call_tag", "is_force_use_pstn_call_key", true);
                    telecomManager.placeCall(uri, new Bundle());
                    return;
                }
            }
            Intent intent = new Intent("android.intent.action.CALL", uri);
            try {
                ActivityLauncher.startActivity(activity, intent);
            } catch (Exception e) {
                Logger2.error(LOG_TAG, e, null);
            }
        }
    }

    /**
     * Never returns null, because a failed or null query becomes an empty list. On M and later all
     * matching activities are requested, while earlier releases pass a fixed flag value. Each
     * result's package is logged, and context must be non-null.
     */
    public static List<ResolveInfo> queryAllActivities(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> listQueryIntentActivities = null;
        try {
            if (ZmOsUtils.isAtLeastM()) {
                listQueryIntentActivities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL);
            } else {
                listQueryIntentActivities = packageManager.queryIntentActivities(intent, 65536);
            }
        } catch (Exception e) {
            Logger2.error(LOG_TAG, e, "queryActivitiesForIntent");
        }
        if (listQueryIntentActivities == null) {
            Logger2.info(LOG_TAG, "queryAllActivitiesForIntent list is null");
            listQueryIntentActivities = new ArrayList<>();
        }
        Iterator<ResolveInfo> it = listQueryIntentActivities.iterator();
        while (it.hasNext()) {
            Logger2.info(LOG_TAG, "queryAllActivitiesForIntent packageName:%s", it.next().activityInfo.packageName);
        }
        return listQueryIntentActivities;
    }

    /**
     * Returns null when context or intent is null, but an empty list when the query fails, so
     * callers must test both.
     */
    public static List<ResolveInfo> queryActivities(Context context, Intent intent) {
        List<ResolveInfo> listQueryIntentActivities = null;
        if (context != null && intent != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                listQueryIntentActivities = packageManager.queryIntentActivities(intent, 65536);
            } catch (Exception e) {
                Logger2.error(LOG_TAG, e, "queryActivitiesForIntent");
            }
            if (listQueryIntentActivities == null) {
                return new ArrayList();
            }
        }
        return listQueryIntentActivities;
    }

    public static List<ResolveInfo> queryBrowsableHttpsActivities(Context context) {
        List<ResolveInfo> listQueryIntentActivities;
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.setData(Uri.parse("https://"));
        if (ZmOsUtils.isAtLeastM()) {
            listQueryIntentActivities = packageManager.queryIntentActivities(intent, 131072);
        } else {
            listQueryIntentActivities = packageManager.queryIntentActivities(intent, 65536);
        }
        return listQueryIntentActivities == null ? new ArrayList() : listQueryIntentActivities;
    }

    /**
     * Null for a null context; otherwise the handlers of the single-image get-content intent.
     */
    public static List<ResolveInfo> queryGetContentActivities(Context context) {
        if (context == null) {
            return null;
        }
        return queryActivities(context, createGetImageIntent());
    }

    /**
     * Like createPickMediaIntent, but caps the newer photo picker at 50 selections; the older pick
     * action gets no limit.
     */
    public static Intent createPickImageIntent() {
        Intent intent;
        if (ZmOsUtils.isAtLeastT()) {
            Intent pickImagesIntent = new Intent("android.provider.action.PICK_IMAGES", (Uri) null);
            pickImagesIntent.putExtra("android.provider.extra.PICK_IMAGES_MAX", 50);
            intent = pickImagesIntent;
        } else {
            intent = new Intent("android.intent.action.PICK", (Uri) null);
        }
        intent.setType("image/*");
        return intent;
    }

    /**
     * Single-image get-content intent, also used by queryGetContentActivities.
     */
    public static Intent createGetImageIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, (Uri) null);
        intent.setType("image/*");
        return intent;
    }
}
