/* Stand-in for the native core of the video SDK and its servers: the session state that the SDK's shadows share. */
package org.norrerel.nativecore;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import us.zoom.internal.IZoomInternalEventJNI;
import us.zoom.internal.ZoomVideoSDKDelegateJNI;
import us.zoom.video_sdk.AppContextHolder2;

/**
 * The core as one plain object (fetched through NativeCore.state, so each test starts with an
 * empty one): whether it is initialized and with what, the listeners (the JNI callback objects the
 * Java side registered), the session that was joined, its users with their audio, video and
 * shares, and the objects that were handed out by handle. What the core would report, it reports
 * by calling the registered JNI callback objects, as the real core does, on the caller's thread.
 * Numbers are the SDK's error codes (ZoomVideoSDKErrors) and enum orders.
 */
public final class SessionCore {
    public static final int OK = 0;
    public static final int WRONG_USAGE = 1;
    public static final int INVALID_PARAMETER = 7;
    public static final int NO_SESSION_NAME = 1500;
    public static final int NO_SESSION_TOKEN = 1501;
    public static final int NO_USER_NAME = 1502;
    public static final int INVALID_SESSION_TOKEN = 1505;
    public static final int NOT_IN_SESSION = 2001;
    public static final int ALREADY_IN_SESSION = 2005;
    public static final int AUDIO_ERROR = 3000;
    public static final int VIDEO_DEVICE_ERROR = 4001;
    public static final int SHARE_ERROR = 7001;
    public static final int NOT_SHARING = 7003;

    /** Audio types (ZoomVideoSDKAudioType order). */
    public static final int AUDIO_VOIP = 0;
    public static final int AUDIO_NONE = 2;
    /** Share statuses (ZoomVideoSDKShareStatus order). */
    public static final int SHARE_STOP = 1;
    public static final int SHARE_PAUSE = 2;
    public static final int SHARE_START = 3;
    public static final int SHARE_RESUME = 4;
    /** Leave reason: by self (ZoomVideoSDKSessionLeaveReason order). */
    public static final int LEAVE_BY_SELF = 1;

    private static final int FIRST_USER_ID = 16778240;
    public static final float MAX_VOLUME = 10;

    /** A user of the session. */
    public static final class User {
        public final long handle;
        public final String userId;
        public final String name;
        public boolean host;
        public int audioType = AUDIO_NONE;
        public boolean muted;
        public boolean videoOn;
        public final long videoPipe;
        public final List<Long> shares = new ArrayList<>();
        public final String guid = UUID.randomUUID().toString();
        /** Network level (ZoomVideoSDKNetworkStatus order) of audio, video and share, as the server rated it. */
        public final int[] network = new int[3];
        /** Playback volume (0 to 10) of the user's voice and of its shared audio. */
        public final float[] volume = {MAX_VOLUME, MAX_VOLUME};
        public boolean recordingConsent;

        User(long handle, String userId, String name, long videoPipe) {
            this.handle = handle;
            this.userId = userId;
            this.name = name;
            this.videoPipe = videoPipe;
        }
    }

    /** The session that was joined, with what the join gave. */
    public static final class Session {
        public final long handle;
        public final String name;
        public final String password;
        public final String userName;
        public final String token;
        public final int idleTimeoutMins;
        public final User myself;
        public final List<User> users = new ArrayList<>();

        Session(long handle, String name, String password, String userName, String token, int idleTimeoutMins, User myself) {
            this.handle = handle;
            this.name = name;
            this.password = password;
            this.userName = userName;
            this.token = token;
            this.idleTimeoutMins = idleTimeoutMins;
            this.myself = myself;
            users.add(myself);
        }
    }

    /** A share of a user. */
    public static final class Share {
        public final long handle;
        public final int sourceId;
        public final User owner;
        public int status = SHARE_START;
        /** A share of the own camera, or of an external source (its handle). */
        public boolean camera;
        public long externalSource;
        /** Authors of the annotation strokes on it, oldest first, and the own strokes undone (latest last). */
        public final List<User> strokes = new ArrayList<>();
        public final List<User> undone = new ArrayList<>();

        Share(long handle, int sourceId, User owner) {
            this.handle = handle;
            this.sourceId = sourceId;
            this.owner = owner;
        }
    }

    /** A number that phones dial into sessions with (the server's). */
    public static final class DialInNumber {
        public final String[] country;
        public final String number;
        public final String display;
        public final int type;
        public final boolean dedicated;

        /** country: its id, calling code and name; type: 0 none, 1 toll, 2 toll-free. */
        public DialInNumber(String[] country, String number, String display, int type, boolean dedicated) {
            this.country = country;
            this.number = number;
            this.display = display;
            this.type = type;
            this.dedicated = dedicated;
        }
    }

    /** A country that the server can call out to. */
    public static final class Country {
        public final String id;
        public final String name;
        public final String code;

        public Country(String id, String name, String code) {
            this.id = id;
            this.name = name;
            this.code = code;
        }
    }

    /** An interpretation language, or a voice style (with its sample), that the server offers. */
    public static final class Language {
        public final int id;
        public final String name;
        public final String sampleUrl;

        public Language(int id, String name, String sampleUrl) {
            this.id = id;
            this.name = name;
            this.sampleUrl = sampleUrl;
        }
    }

    /** The server's side: what it offers to sessions. Tests and the example play it. */
    public final List<DialInNumber> dialInNumbers = new ArrayList<>();
    public final List<Country> callOutCountries = new ArrayList<>();
    public final List<Language> interpretationLanguages = new ArrayList<>();
    public final List<Language> voiceStyles = new ArrayList<>();
    public boolean broadcastSupported;

    /** An annotation helper: the share it annotates (render 0: the own share) and its tool. */
    public static final class Annotation {
        public final long renderInfo;
        public boolean started;
        public int toolType;
        public int color;
        public long width = 2;

        Annotation(long renderInfo) {
            this.renderInfo = renderInfo;
        }
    }

    private long nextHandle = 0x1000;
    private int nextUserId = FIRST_USER_ID;
    private int nextShareSource = 1;
    private final Map<Long, Object> objects = new HashMap<>();
    private final Map<String, Long> helpers = new HashMap<>();
    private final Map<Object, Long> serverHandles = new HashMap<>();
    private final Map<Long, ZoomVideoSDKDelegateJNI> delegates = new LinkedHashMap<>();
    private final List<Long> listeners = new ArrayList<>();
    private final Map<Long, IZoomInternalEventJNI> events = new HashMap<>();
    private long internalEvent;

    public boolean initialized;
    public String domain;
    public boolean enableLog;
    public String logFilePrefix;
    public Session session;
    /** Which user's video (id 0: the own) each renderer shows. */
    public final Map<Long, Long> shown = new HashMap<>();
    public boolean audioSubscribed;
    public boolean loudSpeaker;
    public int micTest;
    public boolean speakerTest;
    /** The log files exportLog wrote. */
    public final List<java.io.File> exportedLogs = new ArrayList<>();
    public boolean shareLocked;
    public boolean multiShare;
    public boolean viewerAnnotationDisabled;
    /** Pixels of the last shared frame the core received, and how many it received. */
    public int[] lastFrame;
    public int lastFrameWidth;
    public int framesReceived;
    public int phoneStatus;
    public int interpretationSpeaking = -1;
    public int interpretationListening = -1;
    public int interpretationVoice = -1;
    public float interpretationBalance = 0.5f;
    public boolean interpretationStarted;
    public String broadcastChannel;
    public int broadcastStatus;
    public int viewerStatus = 4;
    public String selectedCamera;
    public boolean mirrored;
    public boolean allowUnmuteBySelf = true;
    public final List<User> spotlighted = new ArrayList<>();
    public boolean originalAspectRatio;
    public boolean alphaChannel;
    /** Rotation action of the own video, and of each renderer that shows a camera. */
    public int myVideoRotation;
    public final Map<Long, Integer> rendererRotation = new HashMap<>();
    /** The camera that each renderer shows directly (the preview, the shared camera). */
    public final Map<Long, String> cameraShown = new HashMap<>();
    public final List<Stream> multiStreams = new ArrayList<>();
    public boolean faceBeauty;
    public int faceBeautyStrength;
    public boolean shareDeviceAudio;
    public int vanishingDisplayMs;
    public int vanishingFadeMs;
    /** Wi-Fi signal level (0 to 100) and RSSI that the device last reported. */
    public int wifiSignal = -1;
    public long wifiRssi;
    /** Files sent to users, by path. */
    public final List<String> sentFiles = new ArrayList<>();
    /** Virtual background images (their paths, by handle) and the one selected. */
    public final List<Long> backgrounds = new ArrayList<>();
    public long selectedBackground;

    /** A camera of the own that sends a further video stream (multi-stream), through its own pipe. */
    public static final class Stream {
        public final String cameraId;
        public final String name;
        public long pipe;
        public boolean on = true;
        public int rotation;

        Stream(String cameraId, String name) {
            this.cameraId = cameraId;
            this.name = name;
        }
    }

    public static SessionCore get() {
        return NativeCore.state(SessionCore.class, SessionCore::new);
    }

    public long newHandle(Object object) {
        long handle = nextHandle++;
        objects.put(handle, object);
        return handle;
    }

    public void forget(long handle) {
        objects.remove(handle);
    }

    /** The object handed out under a handle, if it is of the type asked for. */
    public <T> T object(long handle, Class<T> type) {
        Object o = objects.get(handle);
        return type.isInstance(o) ? type.cast(o) : null;
    }

    /** A helper's handle: the same for the helper while the core is initialized, 0 before. */
    public long helper(String name) {
        if (!initialized) {
            return 0;
        }
        Long handle = helpers.get(name);
        if (handle == null) {
            handle = nextHandle++;
            helpers.put(name, handle);
        }
        return handle;
    }

    public long register(ZoomVideoSDKDelegateJNI delegate) {
        long handle = newHandle(delegate);
        delegates.put(handle, delegate);
        return handle;
    }

    public void unregister(long handle) {
        delegates.remove(handle);
        listeners.remove(handle);
    }

    public void addListener(long handle) {
        if (delegates.containsKey(handle) && !listeners.contains(handle)) {
            listeners.add(handle);
        }
    }

    public void removeListener(long handle) {
        listeners.remove(handle);
    }

    public long register(IZoomInternalEventJNI event) {
        long handle = newHandle(event);
        events.put(handle, event);
        return handle;
    }

    public void unregisterEvent(long handle) {
        events.remove(handle);
        if (internalEvent == handle) {
            internalEvent = 0;
        }
    }

    public void setInternalEvent(long handle) {
        internalEvent = handle;
    }

    /** Calls every listener the Java side added, as the core's callbacks do. */
    public void report(Consumer<ZoomVideoSDKDelegateJNI> callback) {
        for (Long handle : new ArrayList<>(listeners)) {
            ZoomVideoSDKDelegateJNI delegate = delegates.get(handle);
            if (delegate != null) {
                callback.accept(delegate);
            }
        }
    }

    /** Calls the internal event object the Java side set. */
    public void reportInternal(Consumer<IZoomInternalEventJNI> callback) {
        IZoomInternalEventJNI event = events.get(internalEvent);
        if (event != null) {
            callback.accept(event);
        }
    }

    public User newUser(String name) {
        User user = new User(nextHandle++, String.valueOf(nextUserId++), name, nextHandle++);
        objects.put(user.handle, user);
        objects.put(user.videoPipe, user);
        return user;
    }

    public User user(long handle) {
        return object(handle, User.class);
    }

    /** The user whose video pipe this is. */
    public User pipeOwner(long pipe) {
        User user = object(pipe, User.class);
        return user != null && user.videoPipe == pipe ? user : null;
    }

    public Session startSession(String name, String password, String userName, String token, int idleTimeoutMins) {
        User myself = newUser(userName);
        myself.host = true;
        session = new Session(nextHandle++, name, password, userName, token, idleTimeoutMins, myself);
        objects.put(session.handle, session);
        return session;
    }

    /** The handles of server objects, one each, as the core lists them. */
    public List<Long> handles(List<?> items) {
        List<Long> list = new ArrayList<>();
        for (Object item : items) {
            Long handle = serverHandles.get(item);
            if (handle == null) {
                handle = newHandle(item);
                serverHandles.put(item, handle);
            }
            list.add(handle);
        }
        return list;
    }

    public void endSession() {
        if (session != null) {
            for (User user : session.users) {
                for (Long share : user.shares) {
                    objects.remove(share);
                }
                objects.remove(user.handle);
                objects.remove(user.videoPipe);
            }
            objects.remove(session.handle);
            session = null;
            spotlighted.clear();
            multiStreams.clear();
        }
    }

    public Share newShare(User owner) {
        Share share = new Share(nextHandle++, nextShareSource++, owner);
        objects.put(share.handle, share);
        owner.shares.add(share.handle);
        return share;
    }

    /** A share's status changes; the listeners hear it through both onUserShareStatusChanged (status, share action). */
    public int setShareStatus(Share share, int status) {
        share.status = status;
        report(d -> d.onUserShareStatusChanged(share.owner.handle, status));
        report(d -> d.onUserShareStatusChanged(share.owner.handle, share.handle));
        return OK;
    }

    /** The server: another user starts sharing. */
    public Share startShare(User owner) {
        Share share = newShare(owner);
        setShareStatus(share, SHARE_START);
        return share;
    }

    /** The server: another user joins the session. */
    public User addUser(String name) {
        User user = newUser(name);
        session.users.add(user);
        report(d -> d.onUserJoin(Collections.singletonList(user.handle)));
        return user;
    }

    /** The server: a user leaves the session. */
    public void removeUser(User user) {
        session.users.remove(user);
        spotlighted.remove(user);
        report(d -> d.onUserLeave(Collections.singletonList(user.handle)));
    }

    /** The server rates a user's network for audio, video or share (ZoomVideoSDKDataType order). */
    public void rateNetwork(User user, int dataType, int level) {
        user.network[dataType] = level;
        report(d -> d.onUserNetworkStatusChanged(dataType, level, user.handle));
    }

    /** The server: a user gives consent to be recorded. */
    public void consentToRecording(User user) {
        user.recordingConsent = true;
        report(d -> d.onUserRecordingConsent(user.handle));
    }

    /** The own multi-stream of a camera, if it sends one. */
    public Stream multiStream(String cameraId) {
        for (Stream stream : multiStreams) {
            if (stream.cameraId.equals(cameraId)) {
                return stream;
            }
        }
        return null;
    }

    /** The share in the session with this source id, if any. */
    public Share shareBySource(long sourceId) {
        for (User user : session.users) {
            for (Long handle : user.shares) {
                Share share = object(handle, Share.class);
                if (share.sourceId == sourceId) {
                    return share;
                }
            }
        }
        return null;
    }

    /** A user's first share, if any. */
    public Share share(User owner) {
        return owner.shares.isEmpty() ? null : object(owner.shares.get(0), Share.class);
    }

    /** The share ends; its handle still answers its last status. */
    public void removeShare(Share share) {
        share.owner.shares.remove(share.handle);
    }

    /** The device's cameras, as Android lists them. */
    public List<String> cameras() {
        Context context = AppContextHolder2.getContext();
        CameraManager manager = context == null ? null : (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            return manager == null ? new ArrayList<>() : Arrays.asList(manager.getCameraIdList());
        } catch (CameraAccessException e) {
            return new ArrayList<>();
        }
    }

    /** The handle the core lists a camera under (the same for the same camera). */
    public long cameraHandle(String cameraId) {
        return handles(Collections.singletonList(cameraId)).get(0);
    }

    /** "Front camera", "Back camera" or "External camera", as the camera faces. */
    public String cameraName(String cameraId) {
        Context context = AppContextHolder2.getContext();
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            Integer facing = manager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                return "Front camera";
            }
            return facing != null && facing == CameraCharacteristics.LENS_FACING_BACK ? "Back camera" : "External camera";
        } catch (CameraAccessException | RuntimeException e) {
            return "Camera " + cameraId;
        }
    }

    /** After cleanup only the callback objects that the Java side has not released yet remain. */
    public void cleanup() {
        endSession();
        initialized = false;
        helpers.clear();
        listeners.clear();
        internalEvent = 0;
        audioSubscribed = false;
        loudSpeaker = false;
        micTest = 0;
        speakerTest = false;
        shareLocked = false;
        multiShare = false;
        viewerAnnotationDisabled = false;
        phoneStatus = 0;
        interpretationStarted = false;
        broadcastChannel = null;
        broadcastStatus = 0;
        selectedCamera = null;
        mirrored = false;
        allowUnmuteBySelf = true;
        originalAspectRatio = false;
        alphaChannel = false;
        myVideoRotation = 0;
        faceBeauty = false;
        faceBeautyStrength = 0;
        shareDeviceAudio = false;
        backgrounds.clear();
        selectedBackground = 0;
    }
}
