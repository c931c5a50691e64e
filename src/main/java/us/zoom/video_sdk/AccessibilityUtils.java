/*
 * Provides static helpers that report which accessibility services are on, send focus events and
 * speak announcements through Android's accessibility framework. Most announcement calls end in
 * announceViewText, which picks announceLiveRegion or sendLegacyAnnouncement based on
 * ZmOsUtils.isAtLeast16(); announceLiveRegion itself falls back to sendLegacyAnnouncement if it
 * throws. The spoken-feedback check in isSpokenFeedbackEnabled gates event sending in
 * sendAccessibilityEvent, announceForContext and announceTextIfSpoken. The class holds no mutable
 * state, and each call reads the AccessibilityManager again.
 */
package us.zoom.video_sdk;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityEventCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityRecordCompat;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import us.zoom.libtools.utils.ZmOsUtils;

public class AccessibilityUtils {
    public static final long shortDelayMillis = 200;
    public static final long longDelayMillis = 1000;
    /**
     * isTalkBackEnabled compares an enabled spoken-feedback service's settings activity name
     * against each of these two entries for an exact match.
     */
    public static final String[] talkBackActivityNames = new String[]{"com.android.talkback.TalkBackPreferencesActivity", "com.samsung.android.accessibility.talkback.TalkBackPreferencesActivity"};

    /**
     * Requires the manager to be enabled and to list at least one enabled service of any feedback
     * type; a null context gives false.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        if (context == null) return false;
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am != null && am.isEnabled() && !am.getEnabledAccessibilityServiceList(
            AccessibilityServiceInfo.FEEDBACK_ALL_MASK).isEmpty();
    }

    /**
     * Reaches the manager's isHighTextContrastEnabled through reflection; any exception, including
     * the one a null context causes inside the try, is logged and the method returns false.
     */
    public static boolean isHighTextContrastEnabled(Context context) {
        boolean result = false;
        try {
            AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (am != null) {
                Object value = am.getClass().getMethod("isHighTextContrastEnabled").invoke(am);
                if (value != null){
                    result = (Boolean)value;
                }
                Logger2.info("Accessibility","result ="+result);
                return result;
            }
        } catch (Exception e) {
            Logger2.info("Accessibility","isHighTextContrastEnabled invoked with an exception" + e.getMessage());
        }
        return result;
    }
    /**
     * Narrower than isAccessibilityEnabled: only services that give spoken feedback count.
     */
    public static boolean isSpokenFeedbackEnabled(Context context) {
        if (context == null) return false;
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am != null && am.isEnabled() && !am.getEnabledAccessibilityServiceList(
            AccessibilityServiceInfo.FEEDBACK_SPOKEN).isEmpty();
    }

    /**
     * Returns true as soon as any enabled spoken-feedback service names one of the
     * talkBackActivityNames as its settings activity; otherwise false, including for a null
     * context or disabled manager.
     */
    public static boolean isTalkBackEnabled(Context context) {
        if (context == null) return false;
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am != null && am.isEnabled()) {
            List<AccessibilityServiceInfo> list = getEnabledServices(am, AccessibilityServiceInfo.FEEDBACK_SPOKEN);
            if (!CollectionUtils.isEmpty(list)) {
                for (AccessibilityServiceInfo info : list) {
                    String settingsActivityName = info.getSettingsActivityName();
                    for (String talkBackActivityName : talkBackActivityNames) {
                        if (!StringUtil.isEmptyOrNull(settingsActivityName) && !StringUtil.isEmptyOrNull(talkBackActivityName) && settingsActivityName.equals(talkBackActivityName)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * A null manager yields an empty list rather than null, so callers can iterate without a
     * check.
     */
    public static List<AccessibilityServiceInfo> getEnabledServices(AccessibilityManager am, int type) {
        return am == null ? Collections.EMPTY_LIST : am.getEnabledAccessibilityServiceList(type);
    }

    public static void sendFocusEvent(View view) {
        sendAccessibilityEvent(view, AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    /**
     * The event is sent only when spoken feedback is on; a null view or context sends nothing.
     */
    public static void sendAccessibilityEvent(View view, int type) {
        if (view != null) {
            Context context = view.getContext();
            if (context != null && isSpokenFeedbackEnabled(context)) {
                view.sendAccessibilityEvent(type);
            }
        }
    }

    /**
     * Holds the view weakly so the pending task does not keep it alive; if it has been collected
     * before the delay ends, nothing is sent. The task runs on the main looper.
     */
    public static void postFocusEvent(View view, long delayMillis) {
        WeakReference<View> viewWeakRef = new WeakReference<>(view);
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            public void run() {
                if (viewWeakRef.get() != null) {
                    sendAccessibilityEvent((View)viewWeakRef.get(), AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }

            }
        }, delayMillis);
    }




    /**
     * The string is resolved from the application context and announced with interrupt set, so
     * current speech is cut off first.
     */
    public static void announceResource(View view, final int resourceId) {
        if (view != null) {
            Context context = view.getContext();
            if (context != null) {
                Context appContext = context.getApplicationContext();
                CharSequence text = appContext.getString(resourceId);
                announceViewText(view, text, true);
            }
        }
    }

    public static void announceText(View view, CharSequence text) {
        announceViewText(view, text, true);
    }

    /**
     * Sends a free-standing event tagged with the app's package and the View class name but no
     * source view. Failures of interrupt() and of sending are swallowed so an announcement never
     * throws to the caller.
     */
    public static void announceForContext(Context context, CharSequence text, boolean interrupt) {
        if (context != null && text != null) {
            if (isSpokenFeedbackEnabled(context)) {
                Context appContext = context.getApplicationContext();
                AccessibilityManager accessibilityManager = (AccessibilityManager)appContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (accessibilityManager != null) {
                    if (interrupt) {
                        try {
                            accessibilityManager.interrupt();

                        } catch (IllegalStateException e) {
                        } catch (NullPointerException e2) {
                        }
                    }

                    AccessibilityEvent event;
                    // When isAtLeastJB() is false a focus event carries the text instead of an
                    // announcement event.
                    if (!ZmOsUtils.isAtLeastJB()) {
                        event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    } else {
                        event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                    }

                    event.getText().add(text);
                    event.setPackageName(appContext.getPackageName());
                    event.setClassName(View.class.getName());
                    event.setEnabled(true);

                    try {
                        accessibilityManager.sendAccessibilityEvent(event);
                    } catch (IllegalStateException e3) {
                    }
                }

            }
        }
    }

    /**
     * Same as announceResource but with interrupt off, so the text is queued behind speech already
     * in progress.
     */
    public static void announceResourcePolite(View view, final int resourceId) {
        if (view != null) {
            Context context = view.getContext();
            if (context != null) {
                Context appContext = context.getApplicationContext();
                CharSequence text = appContext.getString(resourceId);
                announceViewText(view, text, false);
            }
        }
    }





    /**
     * Marks the view as a polite live region and replaces its content description with the text,
     * so the view's own description is lost after this call. A null text returns early; any
     * exception is logged and the text is resent through sendLegacyAnnouncement using the view's
     * own context.
     */
    public static void announceLiveRegion(final View view, final CharSequence text, boolean interrupt) {
        if (text == null) {
            return;
        }

        try {
            view.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
            view.setContentDescription(text);
            // 2048: TYPE_WINDOW_CONTENT_CHANGED
            view.sendAccessibilityEvent(2048);

            // 32768: TYPE_VIEW_ACCESSIBILITY_FOCUSED
            if (interrupt) {
                view.sendAccessibilityEvent(32768);
            }
        } catch (Exception e) {
            Logger2.error("Accessibility", "Modern accessibility announcement failed", e);
            AccessibilityManager am = (AccessibilityManager) view.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            sendLegacyAnnouncement(view, text, interrupt, am, view.getContext());
        }
    }
    /**
     * A view not attached to a window has no window token and is reported as unfocused; the
     * temporary node is recycled before returning.
     */
    public static boolean isAccessibilityFocused(View view) {
        if (view.getWindowToken() == null) return false;
        AccessibilityNodeInfoCompat nodeInfo = AccessibilityNodeInfoCompat.obtain();
        ViewCompat.onInitializeAccessibilityNodeInfo(view, nodeInfo);
        boolean hasFocus = nodeInfo.isAccessibilityFocused();
        nodeInfo.recycle();
        return hasFocus;
    }

    /**
     * Announces through the activity's decor view; with no window the text is dropped and only an
     * error report is made.
     */
    public static void announceForActivity(FragmentActivity activity, CharSequence text, boolean interrupt) {
        Window window = activity.getWindow();
        if (window != null) {
            announceViewText(window.getDecorView(), text, interrupt);
        } else {
            ErrorReporter.report("announceForAccessibilityCompat");
        }
    }

    /**
     * Unlike announceTextIfSpoken, this does not check spoken feedback itself; it only needs a
     * view, a context and a manager to exist.
     */
    public static void announceViewText(final View view, final CharSequence text, boolean interrupt) {
        if (view != null) {
            Context context = view.getContext();
            if(context == null) {
                return;
            }
            Context appContext = context.getApplicationContext();
            AccessibilityManager accessibilityManager = (AccessibilityManager)appContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (accessibilityManager != null) {
                if (ZmOsUtils.isAtLeast16()) {
                    announceLiveRegion(view, text, interrupt);
                } else {
                    sendLegacyAnnouncement(view,text,interrupt,accessibilityManager,appContext);
                }

            }
        }
    }

    /**
     * With interrupt set, the event is built and sent in the finally block, so it goes out whether
     * or not interrupt() threw. Both branches tag the event with the view's class, enabled state
     * and the app's package, and attach the view as source through the compat record so services
     * can link the text to that view.
     */
    public static void sendLegacyAnnouncement(View view, CharSequence text, boolean interrupt, AccessibilityManager accessibilityManager, Context appContext) {
        if (accessibilityManager != null) {
            int eventType;
            if (interrupt) {
                try {
                    accessibilityManager.interrupt();
                } catch (IllegalStateException e) {

                } catch (NullPointerException e) {
                } finally {
                    if (!ZmOsUtils.isAtLeastJB()) {
                        eventType = AccessibilityEvent.TYPE_VIEW_FOCUSED;
                    } else {
                        eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT;
                    }

                    AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
                    event.getText().add(text);
                    event.setEnabled(view.isEnabled());
                    event.setClassName(view.getClass().getName());
                    event.setPackageName(appContext.getPackageName());
                    AccessibilityRecordCompat record = AccessibilityEventCompat.asRecord(event);
                    record.setSource(view);

                    try {
                        accessibilityManager.sendAccessibilityEvent(event);
                    } catch (IllegalStateException e) {
                    }
                }
            } else {

                if (!ZmOsUtils.isAtLeastJB()) {
                    eventType = AccessibilityEvent.TYPE_VIEW_FOCUSED;
                } else {
                    eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT;
                }

                AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
                event.getText().add(text);
                event.setEnabled(view.isEnabled());
                event.setClassName(view.getClass().getName());
                event.setPackageName(appContext.getPackageName());
                AccessibilityRecordCompat record = AccessibilityEventCompat.asRecord(event);
                record.setSource(view);

                try {
                    accessibilityManager.sendAccessibilityEvent(event);
                } catch (IllegalStateException e) {
                }
            }
        }
    }





    /**
     * Puts a space between each pair of adjacent digits, for example "a1234" becomes "a1 2 3 4".
     * It scans from the end toward the start so each insertion only shifts characters already
     * examined. Null or empty input returns "".
     */
    public static CharSequence insertDigitSpaces(CharSequence oriStr) {
        int i;
        if (oriStr != null && oriStr.length() != 0) {
            StringBuilder r = new StringBuilder(oriStr);

            for(i = oriStr.length() - 1; i > 0; --i) {
                char c = r.charAt(i);
                char cBefore = r.charAt(i - 1);
                if (Character.isDigit(c) && Character.isDigit(cBefore)) {
                    r.insert(i, ' ');
                }
            }
            return r.subSequence(0, r.length());
        } else {
            return "";
        }
    }
    /**
     * Returns a freshly obtained node filled from the view; the caller owns it and should recycle
     * it, as isAccessibilityFocused does.
     */
    public static AccessibilityNodeInfoCompat createNodeInfo(View view) {
        AccessibilityNodeInfoCompat nodeInfo = AccessibilityNodeInfoCompat.obtain();
        ViewCompat.onInitializeAccessibilityNodeInfo(view, nodeInfo);
        return nodeInfo;
    }
    /**
     * Announces with interrupt only when spoken feedback is on, otherwise does nothing.
     */
    public static void announceTextIfSpoken(View view, String content) {
        if (view != null) {
            Context context = view.getContext();
            if (context != null && isSpokenFeedbackEnabled(context)) {
                announceViewText(view,content,true);
            }
        }
    }
}
