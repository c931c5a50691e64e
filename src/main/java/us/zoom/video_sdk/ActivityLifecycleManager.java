/*
 * Tracks the app's activities through Android lifecycle callbacks and turns them into foreground
 * and background signals for registered listeners. The outer singleton forwards every callback
 * unchanged to its ActivityTracker. The tracker keeps a creation-ordered stack, a set of resumed
 * activities, the last resumed activity and a count of started ones. Resume and pause post
 * debounced tasks to the tracker's Handler. When those tasks run, they look up a live resumed
 * activity and call back into the singleton, which dispatches to the listener set. The finish
 * helpers walk the tracker's stack to close activities selectively, and calls from threads other
 * than main are reported but still carried out.
 */
package us.zoom.video_sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import us.zoom.libtools.utils.ZmOsUtils;

/**
 * Implements the lifecycle callbacks only to forward each one to activityTracker. The public query
 * and finish helpers all read the tracker's state rather than keeping their own.
 */
public class ActivityLifecycleManager implements
        Application.ActivityLifecycleCallbacks {

    public static final String logTag = "ZmActivityLifecycleMgr";
    /**
     * Created lazily by getInstance with double-checked locking. It is volatile so that a thread
     * seeing a non-null reference also sees the fully constructed object.
     */
    public static volatile ActivityLifecycleManager instance;

    public final ActivityTracker activityTracker;

    // 在主线程上访问
    public final HashSet<UiStateListener> uiStateListeners = new HashSet<>();

    /**
     * Plain holder. Only getProcessState and setProcessState touch it, and nothing in this class
     * derives it from lifecycle events.
     */
    public ProcessState processState; // process lifecycle status

    /**
     * Starts true and is flipped once by compareAndSet in onUIMoveToForeground. As a result,
     * commitAppLaunch runs at most once per instance, even if the qualifying activities come to
     * the front again.
     */
    public AtomicBoolean appLaunchPending = new AtomicBoolean(true);


    public static ActivityLifecycleManager getInstance() {
        if (instance == null) {
            synchronized (ActivityLifecycleManager.class) {
                if (instance == null) {
                    instance = new ActivityLifecycleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Construction off the main thread is reported but not stopped. The tracker's no-argument
     * Handler binds to the constructing thread's Looper, so a first getInstance call on a thread
     * without a Looper throws.
     */
    public ActivityLifecycleManager() {
        if (!AppUtils.isMainThread()) {
            ErrorReporter.reportNotMainThread(logTag);
        }

        activityTracker = new ActivityTracker();
    }

    /**
     * Foreground here means at least one activity sits between onStart and onStop, not that one is
     * resumed. For example, a started but paused activity still makes this return true.
     */
    public boolean isAppInForeground() {
        return activityTracker.hasStartedActivities();
    }

    /**
     * The set is a HashSet, so adding the same listener twice still yields only one callback per
     * event.
     */
    public void addUIStateListener(UiStateListener listener) {
        if (!AppUtils.isMainThread()) {
            ErrorReporter.reportNotMainThread("addUIStateListener");
        }

        uiStateListeners.add(listener);
    }

    public void removeUIStateListener(UiStateListener listener) {
        if (!AppUtils.isMainThread()) {
            ErrorReporter.reportNotMainThread("removeUIStateListener");
        }

        uiStateListeners.remove(listener);
    }

    public final void notifyMoveToFront(Activity activity) {
        Logger2.info(logTag, "notifyMoveToFrontInStable activity=" + activity);
        onUIMoveToForeground(activity);
    }

    /**
     * Runs the launch check before the listeners, so the commit happens before any listener sees
     * the first qualifying activity. Only the two class names compared below can trigger the
     * commit, but every activity still reaches the listeners. Null entries are reported and
     * skipped instead of ending the loop. Listeners must not add or remove listeners from inside
     * the callback, because the loop iterates the live set.
     */
    public final void onUIMoveToForeground(Activity activity) {
        if (!AppUtils.isMainThread()) {
            ErrorReporter.reportNotMainThread("onUIMoveToForegroundInStable");
        }
        Logger2.info(logTag, "onUIMoveToForegroundInStable activity=" + activity);
        String imActivity = "com.belrozo.videobox.IMActivity";
        String welcomeActivity = "com.belrozo.videobox.WelcomeActivity";
        if (imActivity.equals(activity.getClass().getName())
                || welcomeActivity.equals(activity.getClass().getName())) {
            // 仅在IMActivity/WelcomeActivity首次移到前台时提交
            if (appLaunchPending.compareAndSet(true, false)) {
                commitAppLaunch();
            }
        }
        for (UiStateListener listener : uiStateListeners) {
            if (listener == null) {
                ErrorReporter.reportNullElement("onUIMoveToForegroundInStable");
                continue;
            }
            listener.onMoveToForeground(activity);
        }
    }

    /**
     * Only logs. Its single caller's compareAndSet limits it to one run per instance.
     */
    public final void commitAppLaunch() {
        Logger2.info(logTag, "commitAppLaunchFinish");
    }

    /**
     * Called by the tracker when startedCount goes from 0 to 1. It only logs.
     */
    public final void onProcessMoveToFront(Activity activity) {
        Logger2.info(logTag, "onProcessMoveToFront activity=" + activity);
    }

    /**
     * Called by the tracker when startedCount drops back to 0. It only logs.
     */
    public final void onProcessMoveToBackground(Activity activity) {
        Logger2.info(logTag, "onProcessMoveToBackground activity=" + activity);
    }

    /**
     * Called from the tracker's onActivityStopped for every stopped activity, and only logs.
     * Listeners learn about the background state from moveToBackTask instead.
     */
    public final void notifyMoveToBackground(Activity activity) {
        Logger2.info(logTag, "notifyMoveToBackground activity=" + activity);
    }

    public void onTopActivityChanged(Activity activity) {

    }

    /**
     * Invoked by the tracker's moveToBackTask once no live resumed activity remains after its
     * delay. It calls onMoveToBackground on each non-null listener.
     */
    public final void notifyListenersForeground() {
        if (!AppUtils.isMainThread()) {
            ErrorReporter.reportNotMainThread("notifyMoveToFrontInStable");
        }

        Logger2.info(logTag, "notifyMoveToFrontInStable");

        for (UiStateListener listener : uiStateListeners) {
            if (listener == null) {
                ErrorReporter.reportNullElement("notifyMoveToBackground");
                continue;
            }
            listener.onMoveToBackground();
        }
    }

    public void reportUserInteraction() {
        if (!AppUtils.isMainThread()) {
            ErrorReporter.reportNotMainThread("onUserInteraction");
        }
        Logger2.info(logTag, "onUserInteraction");
    }

    /**
     * Returns the last activity passed to onActivityResumed, or to onActivityStarted in
     * multi-window mode. It is cleared only when that same activity is destroyed, so it may
     * already be paused or stopped.
     */
    public Activity getTopActivity() {
        return activityTracker.getTopActivity();
    }

    /**
     * Returns the first live resumed activity found. With several resumed, as in multi-window, the
     * HashSet's iteration decides which one is returned.
     */
    public Activity getCurrentActivity() {
        return activityTracker.getForegroundActivity();
    }

    // process lifecycle management
    public ProcessState getProcessState() {
        return processState;
    }

    public void setProcessState(ProcessState processState) {
        this.processState = processState;
    }

    /**
     * Finishes every live activity in the stack. When excludeTopActivity is true, the current
     * topActivity is spared; with false, nothing is spared.
     */
    public void finishActivitiesExceptTop(boolean excludeTopActivity) {
        LinkedList<Activity> activityStack = activityTracker.getActivityStack();
        for (Activity activity : activityStack) {
            if (activity != null && !activity.isFinishing()
                    && !activity.isDestroyed()
                    && (!excludeTopActivity || activity != activityTracker.getTopActivity())) {
                activity.finish();
            }
        }
    }

    /**
     * A null target finishes every live activity. Otherwise the target is matched by identity, not
     * by class, and left running.
     */
    public void finishActivitiesExcept(Activity targetActivity) {
        LinkedList<Activity> activityStack = activityTracker.getActivityStack();
        for (Activity activity : activityStack) {
            if (activity != null && !activity.isFinishing()
                    && !activity.isDestroyed()
                    && (targetActivity == null || targetActivity != activity)) {
                activity.finish();
            }
        }
    }

    /**
     * Keeps activities whose fully qualified class name, as given by getClass().getName(), is in
     * targetNames. Already finishing or destroyed ones are skipped.
     */
    public void finishActivitiesExceptNames(HashSet<String> targetNames) {
        LinkedList<Activity> activityStack = activityTracker.getActivityStack();
        for (Activity activity : activityStack) {
            if (activity == null
                    || activity.isFinishing()
                    || activity.isDestroyed()
                    || targetNames.contains(activity.getClass().getName())) {
                continue;
            }
            activity.finish();
        }
    }

    /**
     * Walks the stack from the newest activity, because push adds at the head, and stops at the
     * first one whose class is in breakingName. That activity and everything created before it
     * survive. Example: stack C, B, A with C newest and breakingName holding B's name. C is
     * finished unless its name is in targetNames, then the loop breaks at B and leaves B and A.
     */
    public void finishActivitiesExceptNamesBreakingAt(HashSet<String> targetNames,
                                                      HashSet<String> breakingName) {
        LinkedList<Activity> activityStack = activityTracker.getActivityStack();
        for (Activity activity : activityStack) {
            if (activity == null) {
                continue;
            }

            // exit early
            if (breakingName.contains(activity.getClass().getName())) {
                break;
            }

            if (activity.isFinishing()
                    || activity.isDestroyed()
                    || targetNames.contains(activity.getClass().getName())) {
                continue;
            }
            activity.finish();
        }
    }

    /**
     * Returns the newest matching instance, since iteration starts at the most recently pushed
     * activity, or null if none matches.
     */
    public Activity findActivityByClassName(String className) {
        LinkedList<Activity> activityStack = activityTracker.getActivityStack();
        for (Activity activity : activityStack) {
            if (activity.getClass().getName().equals(className)) {
                return activity;
            }
        }

        return null;
    }

    // Implementation of ActivityLifecycleCallbacks
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Each callback in this block is a pure pass-through, and all state changes happen in
        // ActivityTracker.
        activityTracker.onActivityCreated(activity, bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityTracker.onActivityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activityTracker.onActivityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityTracker.onActivityResumed(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        activityTracker.onActivitySaveInstanceState(activity, bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityTracker.onActivityStarted(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityTracker.onActivityStopped(activity);
    }

    /**
     * In normal mode, resume and pause drive resumedActivities and the front/back tasks. In
     * multi-window mode the same bookkeeping happens on start and stop instead, so a visible but
     * paused activity still counts as resumed.
     */
    public static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        public final HashSet<Activity> resumedActivities = new HashSet<>();
        /**
         * Ordered newest-created first. Entries leave only on destroy, so finishing activities
         * remain listed until then.
         */
        public final LinkedList<Activity> activityStack = new LinkedList<>(); // 记录Activity栈
        /**
         * Runs moveToFrontTask and moveToBackTask on the Looper of the thread that constructed the
         * tracker.
         */
        public final Handler handler = new Handler();
        public Activity topActivity;
        /**
         * Incremented on start and decremented on stop. The transitions 0 to 1 and 1 to 0 drive
         * onProcessMoveToFront and onProcessMoveToBackground. Because ++ and -- are not atomic,
         * the counter relies on all lifecycle callbacks arriving on one thread.
         */
        public volatile int startedCount = 0;
        /**
         * Set on the first create and never reset.
         */
        public boolean activityCreated = false;

        /**
         * Skips activities that are finishing or destroyed, so an activity that is on its way out
         * is never reported as the foreground one.
         */
        public Activity getForegroundActivity() {
            if (!resumedActivities.isEmpty()) {
                for (Activity activity : resumedActivities) {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        continue;
                    }
                    return activity;
                }
            }
            return null;
        }

        public Activity getTopActivity() {
            return topActivity;
        }

        public LinkedList<Activity> getActivityStack() {
            return activityStack;
        }

        public boolean isActivityCreated() {
            return activityCreated;
        }

        public boolean hasForegroundActivity() {
            return getForegroundActivity() != null;
        }

        public boolean hasStartedActivities() {
            return startedCount > 0;
        }

        /**
         * The version check guards isInMultiWindowMode, which Android added in API 24. When the
         * check fails, the result is false.
         */
        public final boolean isMultiWindowActive(Activity activity) {
            boolean isInMultiWindow = false;
            if (ZmOsUtils.isAtLeastN()) {
                isInMultiWindow = activity.isInMultiWindowMode();
            }
            return isInMultiWindow;
        }

        /**
         * Re-reads the foreground activity when it runs. If the resumed activity was paused before
         * the task ran, nothing is sent.
         */
        public final Runnable moveToFrontTask = new Runnable() {
            @Override
            public void run() {
                Activity activity = getForegroundActivity();
                if (activity != null) {
                    ActivityLifecycleManager.getInstance().notifyMoveToFront(activity);
                }
            }
        };

        /**
         * Runs 500 ms after the last pause or stop request. If any live activity was resumed
         * within that window, listeners hear nothing. For example, switching from A to B pauses A
         * and resumes B within the window, so no background event fires.
         */
        public final Runnable moveToBackTask = new Runnable() {
            @Override
            public void run() {
                Activity foregroundActivity = getForegroundActivity();
                if (foregroundActivity == null) {
                    ActivityLifecycleManager.getInstance().notifyListenersForeground();
                }
            }
        };

        public final void performMoveToFront() {
            Logger2.info(logTag, "performMoveToFront");
            // Removing before posting collapses a burst of resumes into one pending task.
            handler.removeCallbacks(moveToFrontTask);
            handler.post(moveToFrontTask);
        }

        public final void performMoveToBackground() {
            Logger2.info(logTag, "performMoveToBackground");
            handler.removeCallbacks(moveToBackTask);
            // Each call restarts the 500 ms timer, so only the last pause in a burst counts.
            handler.postDelayed(moveToBackTask, 500);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            Logger2.info(logTag, "onActivityCreated activity=" + activity);
            activityCreated = true;
            // push activity to stack
            activityStack.push(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Logger2.info(logTag, "onActivityDestroyed activity=" + activity);
            // Drops the activity from every collection so that no destroyed instance stays
            // referenced. topActivity is cleared only if it is this activity.
            if (topActivity == activity) {
                topActivity = null;
            }
            resumedActivities.remove(activity);
            // remove activity from stack
            activityStack.remove(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Logger2.info(logTag, "onActivityPaused activity=" + activity);
            // In multi-window mode, pause is ignored and the activity leaves resumedActivities on
            // stop instead.
            boolean activeMultiWindow = isMultiWindowActive(activity);
            if (!activeMultiWindow) {
                resumedActivities.remove(activity);
                performMoveToBackground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Logger2.info(logTag, "onActivityResumed activity=" + activity);
            // topActivity is updated in both modes, but only normal mode touches resumedActivities
            // here.
            topActivity = activity;
            boolean activeMultiWindow = isMultiWindowActive(activity);
            if (!activeMultiWindow) {
                resumedActivities.add(activity);
                performMoveToFront();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            Logger2.info(logTag, "onActivitySaveInstanceState activity=" + activity);
            // Saving state drops the activity from resumedActivities. getForegroundActivity then
            // treats it as gone even though it has not stopped yet.
            resumedActivities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Logger2.info(logTag, "onActivityStarted activity=" + activity);
            startedCount++;
            // A count of exactly 1 marks the process coming to the front. This runs before the
            // multi-window handling below.
            if (startedCount == 1) {
                ActivityLifecycleManager.getInstance().onProcessMoveToFront(activity);
            }
            boolean activeMultiWindow = isMultiWindowActive(activity);
            if (activeMultiWindow) {
                topActivity = activity;
                resumedActivities.add(activity);
                performMoveToFront();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Logger2.info(logTag, "onActivityStopped activity=" + activity);
            startedCount--;
            if (startedCount == 0) {
                ActivityLifecycleManager.getInstance().onProcessMoveToBackground(activity);
            }
            // Called for every stop, not only the one that brings the count to zero.
            ActivityLifecycleManager.getInstance().notifyMoveToBackground(activity);
            resumedActivities.remove(activity);
            // In multi-window mode the background check is scheduled here, pairing with the add
            // done on start.
            boolean activeMultiWindow = isMultiWindowActive(activity);
            if (activeMultiWindow) {
                performMoveToBackground();
            }
        }
    }
}
