/*
 * Holds the Java side's registries for things the core names by long handle: users, annotation
 * helpers and the views they draw on, raw-data delegates with their listener numbers, and
 * sub-session kits. Every method here that touches these maps is synchronized on the class, and
 * annotationHelperMap is additionally public and concurrent. User and kit objects are created on
 * first lookup. onSessionLeave drops users, delegates, kits and share actions, and onCleanUp also
 * drops the annotation state and the stored rotation. The remaining methods turn core ints into
 * SDK enums by position.
 */
package us.zoom.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import us.zoom.sdk.RealTimeMediaStreamsFailReason;
import us.zoom.sdk.RealTimeMediaStreamsStatus;
import us.zoom.sdk.SubSessionKit;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKAnnotationToolType;
import us.zoom.sdk.ZoomVideoSDKAudioStatus;
import us.zoom.sdk.ZoomVideoSDKBroadcastControlStatus;
import us.zoom.sdk.ZoomVideoSDKCRCCallStatus;
import us.zoom.sdk.ZoomVideoSDKCameraControlRequestType;
import us.zoom.sdk.ZoomVideoSDKChatMessageDeleteType;
import us.zoom.sdk.ZoomVideoSDKChatPrivilegeType;
import us.zoom.sdk.ZoomVideoSDKDataType;
import us.zoom.sdk.ZoomVideoSDKFileTransferStatus;
import us.zoom.sdk.ZoomVideoSDKLiveStreamStatus;
import us.zoom.sdk.ZoomVideoSDKLiveTranscriptionHelper;
import us.zoom.sdk.ZoomVideoSDKMultiCameraStreamStatus;
import us.zoom.sdk.ZoomVideoSDKNetworkStatus;
import us.zoom.sdk.ZoomVideoSDKPhoneFailedReason;
import us.zoom.sdk.ZoomVideoSDKPhoneStatus;
import us.zoom.sdk.ZoomVideoSDKRawDataPipeDelegate;
import us.zoom.sdk.ZoomVideoSDKRecordingStatus;
import us.zoom.sdk.ZoomVideoSDKSessionDialInNumberInfo;
import us.zoom.sdk.ZoomVideoSDKSessionLeaveReason;
import us.zoom.sdk.ZoomVideoSDKShareSetting;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKStreamingJoinStatus;
import us.zoom.sdk.ZoomVideoSDKSubSessionManager;
import us.zoom.sdk.ZoomVideoSDKSubSessionParticipant;
import us.zoom.sdk.ZoomVideoSDKSubSessionStatus;
import us.zoom.sdk.ZoomVideoSDKTestMicStatus;
import us.zoom.sdk.ZoomVideoSDKUserHelpRequestResult;
import us.zoom.sdk.ZoomVideoSDKVideoSubscribeFailReason;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.sdk.ZoomVideoSDKWhiteboardStatus;

/**
 * Maps the core's handles to the Java objects that stand for them (one object a handle, so the
 * same user or helper is handed out every time) and the core's numbers to the SDK's enums. The
 * core numbers each enum in its declaration order; a number outside it maps to null.
 */
public class JNIMappingHelper {
    /**
     * One user object per live handle. Entries leave only through onUserLeave, and onSessionLeave
     * uses that same path.
     */
    private static final Map<Long, ZoomVideoSDKUserImpl> users = new HashMap<>();
    /**
     * Public and concurrent, so it can be read without the class lock. Inside this class it is
     * still changed only under that lock, together with annotationViews.
     */
    public static final Map<Long, ZoomVideoSDKAnnotationHelper> annotationHelperMap = new ConcurrentHashMap<>();
    /**
     * Keyed by the same annotation handles as annotationHelperMap, which is why
     * removeAnnotationHelp and updateNativeHandleKey change both maps together.
     */
    private static final Map<Long, ZoomVideoSDKVideoView> annotationViews = new HashMap<>();
    /**
     * Keyed by the delegate object itself, so lookups rely on the delegate's equals and hashCode.
     */
    private static final Map<ZoomVideoSDKRawDataPipeDelegate, PipeDelegateWrap> pipeDelegates = new HashMap<>();
    private static final Map<Long, SubSessionKit> subSessionKits = new HashMap<>();
    /**
     * Starts at 1 and only grows; neither leave nor clean-up resets it, so listener numbers are
     * never 0 and are not reused within the process.
     */
    private static long nextPipeListener = 1;
    /**
     * Defaults to 0, is read and written through the plain accessors below, and is reset to 0 by
     * onCleanUp.
     */
    private static int rotateMyVideoAction = 0;

    /** A raw-data delegate's listener in the core and the pipe it listens to. */
    public static class PipeDelegateWrap {
        /**
         * The listener number handed to the core, the pipe it listens to, and the user handle
         * whose id getPipeUserID reports.
         */
        public final long jniListener;
        public final long videoPipe;
        public final long user;

        PipeDelegateWrap(long jniListener, long videoPipe, long user) {
            this.jniListener = jniListener;
            this.videoPipe = videoPipe;
            this.user = user;
        }
    }

    /** The user of a handle; null for handle 0. */
    public static synchronized ZoomVideoSDKUserImpl getUserByHandle(long handle) {
        // Handle 0 is never cached, so every call with 0 returns null.
        if (handle == 0) {
            return null;
        }
        // Lookup and creation run under the class lock, so two threads asking for the same handle
        // get the same object. After that handle leaves, a later call creates a fresh object.
        ZoomVideoSDKUserImpl user = users.get(handle);
        if (user == null) {
            user = new ZoomVideoSDKUserImpl(handle);
            users.put(handle, user);
        }
        return user;
    }

    /** Users who left keep their last id and name but no handle. */
    public static synchronized void onUserLeave(List<Long> handles) {
        // Handles not in the map are skipped.
        for (Long handle : handles) {
            ZoomVideoSDKUserImpl user = users.remove(handle);
            if (user != null) {
                // Zeroing the handle means isMyself returns false for this object and
                // getInternalUserID returns -1 for it, while the object can still be held by
                // callers.
                user.setNativeHandle(0);
            }
        }
    }

    /**
     * Not synchronized. Each call makes two native calls to fetch the session's own user handle,
     * and a user whose handle is 0 is never counted as oneself.
     */
    public static boolean isMyself(ZoomVideoSDKUserImpl user) {
        if (user == null || user.getNativeHandle() == 0) {
            return false;
        }
        return user.getNativeHandle() == IZoomVideoSDKSession.getMyself(IZoomVideoSDK.getSessionInfo());
    }

    /** The core's numeric id of a user (its user id); -1 for no handle (0 is the own video to a render). */
    public static int getInternalUserID(long userHandle) {
        if (userHandle == 0) {
            return -1;
        }
        try {
            // Example: an id of "42" gives 42. A non-numeric id such as "abc", an out-of-range one
            // such as "4294967296", or a null id makes parseInt throw NumberFormatException, and
            // the catch turns that into 0.
            return Integer.parseInt(IZoomVideoSDKUser.getUserID(userHandle));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A null user gives 0, while a user who left (handle 0) gives -1 through getInternalUserID.
     */
    public static int getUserId(ZoomVideoSDKUserImpl user) {
        return user == null ? 0 : getInternalUserID(user.getNativeHandle());
    }

    /** The numeric id of the user whose pipe this is, from the delegates subscribed to it. */
    public static synchronized int getPipeUserID(long pipe) {
        // Scans every registered delegate and uses the first one on this pipe; HashMap order is
        // unspecified. With no delegate on the pipe the result is 0, and a delegate whose user
        // handle is 0 gives -1.
        for (PipeDelegateWrap wrap : pipeDelegates.values()) {
            if (wrap.videoPipe == pipe) {
                return getInternalUserID(wrap.user);
            }
        }
        return 0;
    }

    /**
     * Only stores the value; nothing in this class applies it to the video.
     */
    public static int getRotateMyVideoAction() {
        return rotateMyVideoAction;
    }

    public static void setRotateMyVideoAction(int action) {
        rotateMyVideoAction = action;
    }

    /** Wraps a raw-data delegate in a listener handle for the core; one listener a delegate. */
    public static synchronized long createRawDataPipeDelegate(ZoomVideoSDKRawDataPipeDelegate delegate, long videoPipe, long user) {
        // Example: the first wrap gets listener 1 and the next gets 2. Registering the same
        // delegate again replaces its old wrap with a new number, and the old number is no longer
        // known here.
        PipeDelegateWrap wrap = new PipeDelegateWrap(nextPipeListener++, videoPipe, user);
        pipeDelegates.put(delegate, wrap);
        return wrap.jniListener;
    }

    /**
     * A null delegate gives null without touching the map; an unknown delegate also gives null.
     */
    public static synchronized PipeDelegateWrap getRawDataPipeDelegate(ZoomVideoSDKRawDataPipeDelegate delegate) {
        return delegate == null ? null : pipeDelegates.get(delegate);
    }

    public static synchronized void removeRawDataPipeDelegate(ZoomVideoSDKRawDataPipeDelegate delegate) {
        pipeDelegates.remove(delegate);
    }

    /** Drops every delegate of a pipe that is gone. */
    public static synchronized void removeRawDataPipe(long pipe) {
        // removeIf on the values view removes the whole entry from pipeDelegates, so every
        // delegate of that pipe goes in one pass.
        pipeDelegates.values().removeIf(wrap -> wrap.videoPipe == pipe);
    }

    /**
     * A second helper under the same handle replaces the first.
     */
    public static synchronized void addAnnotationHelp(ZoomVideoSDKAnnotationHelper helper, long handle) {
        annotationHelperMap.put(handle, helper);
    }

    public static synchronized ZoomVideoSDKAnnotationHelper removeAnnotationHelp(long handle) {
        // The view goes first so that no view stays behind under a handle whose helper has been
        // removed. The returned helper is null when none was stored.
        annotationViews.remove(handle);
        return annotationHelperMap.remove(handle);
    }

    /** Removes the helper that annotates the given render. */
    public static synchronized ZoomVideoSDKAnnotationHelper removeAnnotationHelpByRenderView(long renderView) {
        // The iterator is used so that entries can be removed while walking the concurrent map.
        Iterator<Map.Entry<Long, ZoomVideoSDKAnnotationHelper>> it = annotationHelperMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, ZoomVideoSDKAnnotationHelper> entry = it.next();
            ZoomVideoSDKAnnotationHelper helper = entry.getValue();
            // Only ZoomVideoSDKAnnotationHelperImpl instances are compared, and the render is
            // matched with ==. The first match wins, and null is returned when nothing matches.
            if (helper instanceof ZoomVideoSDKAnnotationHelperImpl
                    && ((ZoomVideoSDKAnnotationHelperImpl) helper).getShareRenderInfo() == renderView) {
                it.remove();
                // The view stored under the same handle is dropped too, keeping both maps in step.
                annotationViews.remove(entry.getKey());
                return helper;
            }
        }
        return null;
    }

    /**
     * Run only from onCleanUp in this class; onSessionLeave leaves annotation state in place.
     */
    public static synchronized void clearAnnotationMap() {
        annotationHelperMap.clear();
        annotationViews.clear();
    }

    /** Files the helper (and its view) under the handle the core gave it later. */
    public static synchronized void updateNativeHandleKey(ZoomVideoSDKAnnotationHelper helper, long newHandle) {
        // Example: a helper under key 5 with view V and new handle 9 ends up with entry 5 removed,
        // V moved to 9 and the helper stored at 9.
        Iterator<Map.Entry<Long, ZoomVideoSDKAnnotationHelper>> it = annotationHelperMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, ZoomVideoSDKAnnotationHelper> entry = it.next();
            // The helper is matched by identity, and the loop stops at the first match.
            if (entry.getValue() == helper) {
                it.remove();
                ZoomVideoSDKVideoView view = annotationViews.remove(entry.getKey());
                if (view != null) {
                    annotationViews.put(newHandle, view);
                }
                break;
            }
        }
        // Runs even when the helper was not found, so this also registers a helper that was never
        // added. Any other helper already stored under newHandle is replaced.
        annotationHelperMap.put(newHandle, helper);
        // The helper's own handle is updated last so that it matches its new key.
        if (helper instanceof ZoomVideoSDKAnnotationHelperImpl) {
            ((ZoomVideoSDKAnnotationHelperImpl) helper).updateNativeHandle(newHandle);
        }
    }

    /**
     * A null view is ignored, so no null values are stored here.
     */
    public static synchronized void addAnnotateionNativeHandle(ZoomVideoSDKVideoView view, long handle) {
        if (view != null) {
            annotationViews.put(handle, view);
        }
    }

    public static synchronized ZoomVideoSDKVideoView getVideoViewFromNativeHandle(long handle) {
        return annotationViews.get(handle);
    }

    /** Moves the view to the helper's new handle. */
    public static synchronized void updateViewView(ZoomVideoSDKVideoView view, long handle) {
        // Removes every entry that holds this same view object, compared by identity, so
        // afterwards the view sits under exactly one handle.
        annotationViews.values().removeIf(v -> v == view);
        annotationViews.put(handle, view);
    }

    public static synchronized SubSessionKit getSubSessionKit(long handle) {
        SubSessionKit kit = subSessionKits.get(handle);
        // Handle 0 is never stored, so a lookup with 0 always returns null.
        if (kit == null && handle != 0) {
            kit = new SubSessionKit(handle);
            subSessionKits.put(handle, kit);
        }
        return kit;
    }

    /** Keeps the kits the core still lists. */
    public static synchronized void adjustSubSessionKitMap(List<Long> handles) {
        // A null list drops every kit. Otherwise only kits whose handle appears in the list
        // survive.
        subSessionKits.keySet().retainAll(handles == null ? new ArrayList<Long>() : handles);
    }

    /**
     * Unlike kits, managers and participants are not cached, so each call with a non-zero handle
     * builds a new object.
     */
    public static ZoomVideoSDKSubSessionManager getSubSessionManager(long handle) {
        return handle == 0 ? null : new ZoomVideoSDKSubSessionManager(handle);
    }

    public static ZoomVideoSDKSubSessionParticipant getSubSessionParticipant(long handle) {
        return handle == 0 ? null : new ZoomVideoSDKSubSessionParticipant(handle);
    }

    /** After a leave no handle of the session is valid any more. */
    public static synchronized void onSessionLeave() {
        // The keys are copied first because onUserLeave removes from users; walking the live key
        // set while it shrinks would throw ConcurrentModificationException. The nested
        // synchronized call re-enters the same class lock.
        onUserLeave(new ArrayList<>(users.keySet()));
        // Delegates and kits are cleared outright, while users go through onUserLeave so that each
        // held user object also loses its handle.
        pipeDelegates.clear();
        subSessionKits.clear();
        ZoomVideoSDKShareActionProxy.clear();
    }

    /**
     * Runs the full session-leave cleanup, then also clears annotation helpers and views, which a
     * plain leave keeps.
     */
    public static synchronized void onCleanUp() {
        onSessionLeave();
        clearAnnotationMap();
        rotateMyVideoAction = 0;
    }

    private static <T extends Enum<T>> T byOrdinal(T[] values, int value) {
        // Example with five constants: 2 gives values[2], while 5 or -1 gives null.
        return value >= 0 && value < values.length ? values[value] : null;
    }

    public static ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType mappingAudioType(int type) {
        return byOrdinal(ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.values(), type);
    }

    public static ZoomVideoSDKNetworkStatus mappingNetworkStatus(int status) {
        return byOrdinal(ZoomVideoSDKNetworkStatus.values(), status);
    }

    public static ZoomVideoSDKDataType mappingDataType(int type) {
        return byOrdinal(ZoomVideoSDKDataType.values(), type);
    }

    /**
     * The inverse of mappingDataType: for any non-null type t,
     * mappingDataType(mappingDataTypeToInt(t)) returns t. A null type gives -1, which maps back to
     * null.
     */
    public static int mappingDataTypeToInt(ZoomVideoSDKDataType type) {
        return type == null ? -1 : type.ordinal();
    }

    public static ZoomVideoSDKShareStatus mappingShareStatus(int status) {
        return byOrdinal(ZoomVideoSDKShareStatus.values(), status);
    }

    public static ZoomVideoSDKShareSetting mappingSDKShareSetting(int setting) {
        return byOrdinal(ZoomVideoSDKShareSetting.values(), setting);
    }

    public static ZoomVideoSDKSessionLeaveReason mappingZoomVideoSDKSessionLeaveReason(int reason) {
        return byOrdinal(ZoomVideoSDKSessionLeaveReason.values(), reason);
    }

    public static ZoomVideoSDKPhoneStatus mappingPhoneStatus(int status) {
        return byOrdinal(ZoomVideoSDKPhoneStatus.values(), status);
    }

    public static ZoomVideoSDKPhoneFailedReason mappingPhoneFailReason(int reason) {
        return byOrdinal(ZoomVideoSDKPhoneFailedReason.values(), reason);
    }

    public static ZoomVideoSDKSessionDialInNumberInfo.ZoomVideoSDKDialInNumType mappingDialType(int type) {
        return byOrdinal(ZoomVideoSDKSessionDialInNumberInfo.ZoomVideoSDKDialInNumType.values(), type);
    }

    public static ZoomVideoSDKLiveStreamStatus mappingLiveStreamStatus(int status) {
        return byOrdinal(ZoomVideoSDKLiveStreamStatus.values(), status);
    }

    public static ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionStatus mappingLiveTranscriptionStatus(int status) {
        return byOrdinal(ZoomVideoSDKLiveTranscriptionHelper.ZoomVideoSDKLiveTranscriptionStatus.values(), status);
    }

    public static ZoomVideoSDKChatPrivilegeType mappingChatPrivilegeType(int type) {
        return byOrdinal(ZoomVideoSDKChatPrivilegeType.values(), type);
    }

    public static ZoomVideoSDKChatMessageDeleteType mappingChatMessageDeleteType(int type) {
        return byOrdinal(ZoomVideoSDKChatMessageDeleteType.values(), type);
    }

    public static ZoomVideoSDKRecordingStatus mappingCloudRecordingStatus(int status) {
        return byOrdinal(ZoomVideoSDKRecordingStatus.values(), status);
    }

    public static ZoomVideoSDKCameraControlRequestType mappingCameraControlRequestType(int type) {
        return byOrdinal(ZoomVideoSDKCameraControlRequestType.values(), type);
    }

    public static ZoomVideoSDKFileTransferStatus mappingFileTransferStatus(int status) {
        return byOrdinal(ZoomVideoSDKFileTransferStatus.values(), status);
    }

    public static ZoomVideoSDKMultiCameraStreamStatus mappingMultiCameraStreamStatus(int status) {
        return byOrdinal(ZoomVideoSDKMultiCameraStreamStatus.values(), status);
    }

    public static ZoomVideoSDKSubSessionStatus mappingSubSessionStatus(int status) {
        return byOrdinal(ZoomVideoSDKSubSessionStatus.values(), status);
    }

    public static ZoomVideoSDKUserHelpRequestResult mappingHelpRequestResult(int result) {
        return byOrdinal(ZoomVideoSDKUserHelpRequestResult.values(), result);
    }

    public static ZoomVideoSDKStreamingJoinStatus mappingStreamingJoinStatus(int status) {
        return byOrdinal(ZoomVideoSDKStreamingJoinStatus.values(), status);
    }

    public static ZoomVideoSDKBroadcastControlStatus mappingBroadcastControlStatus(int status) {
        return byOrdinal(ZoomVideoSDKBroadcastControlStatus.values(), status);
    }

    public static ZoomVideoSDKCRCCallStatus mappingCRCDeviceStatusChanged(int status) {
        return byOrdinal(ZoomVideoSDKCRCCallStatus.values(), status);
    }

    public static RealTimeMediaStreamsStatus mappingRealTimeMediaStreamsStatus(int status) {
        return byOrdinal(RealTimeMediaStreamsStatus.values(), status);
    }

    public static RealTimeMediaStreamsFailReason mappingRealTimeMediaStreamsFailReason(int reason) {
        return byOrdinal(RealTimeMediaStreamsFailReason.values(), reason);
    }

    public static ZoomVideoSDKTestMicStatus mappingZoomVideoSDKTestMicStatus(int status) {
        return byOrdinal(ZoomVideoSDKTestMicStatus.values(), status);
    }

    public static ZoomVideoSDKVideoSubscribeFailReason mappingZoomVideoSDKVideoSubscribeFailReason(int reason) {
        return byOrdinal(ZoomVideoSDKVideoSubscribeFailReason.values(), reason);
    }

    public static ZoomVideoSDKWhiteboardStatus mappingWhiteboardStatus(int status) {
        return byOrdinal(ZoomVideoSDKWhiteboardStatus.values(), status);
    }

    /** The core's tool numbers skip 12, which has no public tool. */
    public static ZoomVideoSDKAnnotationToolType mappingZoomVideoSDKAnnotationToolType(int type) {
        // Example: 11 maps to the constant at ordinal 11, 12 maps to None, and 13 maps to ordinal
        // 12.
        if (type == 12) {
            return ZoomVideoSDKAnnotationToolType.ZoomVideoSDKAnnotationToolType_None;
        }
        // Numbers above 12 shift down by one to close the gap. A negative number, or one whose
        // shifted value is past the last constant, yields null.
        return byOrdinal(ZoomVideoSDKAnnotationToolType.values(), type > 12 ? type - 1 : type);
    }
}
