/* Stand-in for the native core of the video SDK (IZoomVideoSDK's natives): initialize, listeners, join, leave, cleanup. */
package org.norrerel.nativecore;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDK;
import us.zoom.internal.ZoomVideoSDKSessionContextWrap;
import us.zoom.sdk.ZoomVideoSDKInitParams;
import us.zoom.video_sdk.AppContextHolder2;

/**
 * initialize records the domain and the log settings; a join checks what the core checks (an
 * initialized core, not yet in a session, a session name, a user name and a token of three parts),
 * records the session and the local user (audio and video as the join options say), and then
 * calls the listeners' onSessionJoin and onUserJoin; leave calls onSessionLeave. A join that fails
 * answers 0 and reports the error through onError.
 */
@Implements(IZoomVideoSDK.class)
public class ShadowIZoomVideoSDK {
    /** The core's state (see SessionCore). */
    public static SessionCore core() {
        return SessionCore.get();
    }

    @Implementation
    protected static int initializeImpl(Object context) {
        ZoomVideoSDKInitParams params = (ZoomVideoSDKInitParams) context;
        SessionCore core = core();
        String host = params.domain == null ? "" : params.domain.replaceFirst("^https?://", "");
        if (host.isEmpty()) {
            return SessionCore.INVALID_PARAMETER;
        }
        core.domain = params.domain;
        core.enableLog = params.enableLog;
        core.logFilePrefix = params.logFilePrefix;
        core.initialized = true;
        return SessionCore.OK;
    }

    @Implementation
    protected static int cleanupImpl() {
        SessionCore core = core();
        if (!core.initialized) {
            return 3;
        }
        core.cleanup();
        return SessionCore.OK;
    }

    @Implementation
    protected static String getSDKVersionImpl() {
        // This stub answers a fixed string once initialized, whereas the real SDK reports its own
        // release version.
        return core().initialized ? "1.0.0-standin" : "";
    }

    /** With logging on, writes the core's log (what the SDK logged through it) to a file and gives its path. */
    @Implementation
    protected static String exportLogImpl() {
        SessionCore core = core();
        Context context = AppContextHolder2.getContext();
        if (!core.initialized || !core.enableLog || context == null) {
            return "";
        }
        String prefix = core.logFilePrefix == null || core.logFilePrefix.isEmpty() ? "zoom" : core.logFilePrefix;
        File file = new File(context.getCacheDir(), prefix + "-" + (core.exportedLogs.size() + 1) + ".log");
        try {
            Files.write(file.toPath(), ShadowLogger.lines(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
        core.exportedLogs.add(file);
        return file.getAbsolutePath();
    }

    @Implementation
    protected static int cleanAllExportedLogsImpl() {
        SessionCore core = core();
        for (File file : core.exportedLogs) {
            file.delete();
        }
        core.exportedLogs.clear();
        return SessionCore.OK;
    }

    @Implementation
    protected static void addListenerImpl(long listener) {
        core().addListener(listener);
    }

    @Implementation
    protected static void removeListenerImpl(long listener) {
        core().removeListener(listener);
    }

    @Implementation
    protected static void setInternalEventImpl(long event) {
        core().setInternalEvent(event);
    }

    private static int joinError(SessionCore core, ZoomVideoSDKSessionContextWrap ctx) {
        if (core.session != null) {
            return SessionCore.ALREADY_IN_SESSION;
        }
        if (ctx.sessionName.isEmpty()) {
            return SessionCore.NO_SESSION_NAME;
        }
        if (ctx.userName.isEmpty()) {
            return SessionCore.NO_USER_NAME;
        }
        if (ctx.token.isEmpty()) {
            return SessionCore.NO_SESSION_TOKEN;
        }
        // Only the count of dot-separated parts is checked; the real SDK's session token is a
        // signed JWT that the service verifies, so a badly signed token still joins in this stub.
        return ctx.token.split("\\.", -1).length == 3 ? SessionCore.OK : SessionCore.INVALID_SESSION_TOKEN;
    }

    @Implementation
    protected static long joinSessionImpl(Object context) {
        ZoomVideoSDKSessionContextWrap ctx = (ZoomVideoSDKSessionContextWrap) context;
        SessionCore core = core();
        if (!core.initialized) {
            return 0;
        }
        int error = joinError(core, ctx);
        if (error != SessionCore.OK) {
            core.report(d -> d.onError(error, error));
            return 0;
        }
        // No server is contacted: the session and the local user are only recorded in SessionCore,
        // whereas the real SDK connects to the service to join.
        SessionCore.Session session = core.startSession(ctx.sessionName, ctx.sessionPassword, ctx.userName, ctx.token, ctx.sessionIdleTimeoutMins);
        SessionCore.User myself = session.myself;
        if (ctx.audioOption != null && ctx.audioOption.connect) {
            myself.audioType = SessionCore.AUDIO_VOIP;
        }
        myself.muted = ctx.audioOption != null && ctx.audioOption.mute;
        myself.videoOn = ctx.videoOption != null && ctx.videoOption.localVideoOn && !core.cameras().isEmpty();
        core.report(d -> d.onSessionJoin());
        core.report(d -> d.onUserJoin(Collections.singletonList(myself.handle)));
        return session.handle;
    }

    @Implementation
    protected static boolean isInSessionImpl() {
        return core().session != null;
    }

    /** Leaving (or ending, for the host) the session; the listeners hear onSessionLeave. */
    @Implementation
    protected static int leaveSessionImpl(boolean end) {
        SessionCore core = core();
        if (core.session == null) {
            return SessionCore.WRONG_USAGE;
        }
        // The end flag is ignored: the real SDK ends the session for everyone when the host passes
        // true, but this stub only leaves and always reports a leave by self.
        core.endSession();
        core.report(d -> d.onSessionLeave(SessionCore.LEAVE_BY_SELF));
        return SessionCore.OK;
    }

    @Implementation
    protected static long getSessionInfoImpl() {
        SessionCore.Session session = core().session;
        return session == null ? 0 : session.handle;
    }

    @Implementation
    protected static long getAudioHelperImpl() {
        return core().helper("audio");
    }

    @Implementation
    protected static long getAudioDeviceTestHelperImpl() {
        return core().helper("audioDeviceTest");
    }

    @Implementation
    protected static long getVideoHelperImpl() {
        return core().helper("video");
    }

    @Implementation
    protected static long getVideoSettingHelperImpl() {
        return core().helper("videoSetting");
    }

    @Implementation
    protected static long getShareHelperImpl() {
        return core().helper("share");
    }

    @Implementation
    protected static long getShareSettingHelperImpl() {
        return core().helper("shareSetting");
    }

    @Implementation
    protected static long getPhoneHelperImpl() {
        return core().helper("phone");
    }

    @Implementation
    protected static long getVoiceInterpretationHelperImpl() {
        return core().helper("voiceInterpretation");
    }

    @Implementation
    protected static long getBroadcastStreamingControllerImpl() {
        return core().helper("broadcastController");
    }

    @Implementation
    protected static long getBroadcastStreamingViewerImpl() {
        return core().helper("broadcastViewer");
    }

    @Implementation
    protected static long getWhiteboardHelperImpl() {
        return core().helper("whiteboard");
    }

    @Implementation
    protected static long getInternalHelperImpl() {
        return core().helper("internal");
    }
}
