/*
 * Gives each Robolectric test class a shared harness for driving the SDK singleton against
 * SessionCore. initialize registers the recording listener, and join initializes, joins and drains
 * the main looper so the join callbacks have landed. After each test, leaveAndCleanUp leaves,
 * removes the listener, cleans up and clears the process-wide context holders. The listener
 * appends one string per event to heard and keeps joined users by name in joined, which addUser
 * reads back after the core adds a user. Helpers that change state through the main looper call
 * idle so that assertions see the callbacks.
 */
package us.zoom.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.belrozo.cmmlib.AppContext;
import com.belrozo.cmmlib.CmmProxySettings;

import org.junit.After;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.norrerel.nativecore.SessionCore;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import us.zoom.internal.SDKApplication;
import us.zoom.internal.SimpleZoomVideoSDKDelegate;
import us.zoom.internal.ZoomVideoSDKUserImpl;
import us.zoom.internal.video.SDKVideoRender;
import us.zoom.libtools.storage.PreferenceUtil;
import us.zoom.util.AndroidContext;

/** The SDK's caller on the native-core stand-in: initialize, listen, join; leaves and cleans up after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SessionTestBase {
    /**
     * Obtained through getInstance rather than constructed, so every test works on the same SDK
     * object; leaveAndCleanUp has to undo whatever a test left behind.
     */
    protected final ZoomVideoSDK sdk = ZoomVideoSDK.getInstance();
    protected final Application app = RuntimeEnvironment.getApplication();
    /** What the listener heard, one line an event, and the users who joined, by name. */
    protected final List<String> heard = new ArrayList<>();
    /**
     * Keyed by user name, so a second user with the same name replaces the first; addUser returns
     * its result from here.
     */
    protected final Map<String, ZoomVideoSDKUser> joined = new HashMap<>();
    /**
     * Tests assert on the exact contents and order of heard, so each override appends exactly one
     * line per event, or one line per user in the list.
     */
    protected final ZoomVideoSDKDelegate listener = new SimpleZoomVideoSDKDelegate() {
        @Override
        public void onSessionJoin() {
            heard.add("join");
        }

        @Override
        public void onSessionLeave(ZoomVideoSDKSessionLeaveReason reason) {
            heard.add("leave " + reason);
        }

        @Override
        public void onError(int errorCode) {
            heard.add("error " + errorCode);
        }

        @Override
        public void onUserJoin(ZoomVideoSDKUserHelper helper, List<ZoomVideoSDKUser> users) {
            // A single callback can carry several users; each one gets its own line and its own
            // map entry.
            for (ZoomVideoSDKUser user : users) {
                heard.add("user joined " + user.getUserName());
                joined.put(user.getUserName(), user);
            }
        }

        @Override
        public void onAnnotationHelperCleanUp(ZoomVideoSDKAnnotationHelper helper) {
            heard.add("annotation cleaned up");
        }

        @Override
        public void onUserAudioStatusChanged(ZoomVideoSDKAudioHelper helper, List<ZoomVideoSDKUser> users) {
            for (ZoomVideoSDKUser user : users) {
                // The status is read from the user object when the callback runs, so the line
                // shows the state after the change.
                heard.add("audio " + user.getUserName() + " muted=" + user.getAudioStatus().isMuted());
            }
        }

        @Override
        public void onUserVideoStatusChanged(ZoomVideoSDKVideoHelper helper, List<ZoomVideoSDKUser> users) {
            for (ZoomVideoSDKUser user : users) {
                heard.add("video " + user.getUserName() + " on=" + user.getVideoCanvas().getVideoStatus().isOn());
            }
        }

        @Override
        public void onUserShareStatusChanged(ZoomVideoSDKShareHelper helper, ZoomVideoSDKUser user, ZoomVideoSDKShareStatus status) {
            heard.add("share " + user.getUserName() + " " + status);
        }
    };

    /**
     * Runs everything queued on the paused main looper; SDK callbacks posted there are not seen
     * until this is called.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static SessionCore core() {
        return SessionCore.get();
    }

    /**
     * The listener is added after initialize and whatever its result, so error tests can check the
     * returned code and still hear later errors.
     */
    protected int initialize(String domain) {
        ZoomVideoSDKInitParams params = new ZoomVideoSDKInitParams();
        params.domain = domain;
        params.enableLog = true;
        params.logFilePrefix = "test";
        int ret = sdk.initialize(app, params);
        sdk.addListener(listener);
        return ret;
    }

    protected ZoomVideoSDKSessionContext context(String session, String user) {
        ZoomVideoSDKSessionContext ctx = new ZoomVideoSDKSessionContext();
        ctx.sessionName = session;
        ctx.userName = user;
        // A fixed three-part token; S4 checks that the core received exactly this string.
        ctx.token = "header.payload.signature";
        // Fresh audio and video options, so a test can change connect or mute on the returned
        // context before joining.
        ctx.audioOption = new ZoomVideoSDKAudioOption();
        ctx.videoOption = new ZoomVideoSDKVideoOption();
        return ctx;
    }

    /** Initializes and joins; the join's callbacks have run. */
    protected ZoomVideoSDKSession join(String session, String user) {
        // The initialize result is ignored here; tests that check it call initialize directly.
        initialize("example.org");
        ZoomVideoSDKSession joined = sdk.joinSession(context(session, user));
        // Without idling, the join and user-joined callbacks would still be queued and heard would
        // be empty.
        idle();
        return joined;
    }

    /** A front camera for the device (and a back one, "2"). */
    protected void addFrontCamera() {
        // Camera "1" faces front and "2" faces back; the preview, multi-stream and camera-switch
        // tests rely on these ids.
        for (String id : new String[]{"1", "2"}) {
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, id.equals("1") ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK);
            shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera(id, characteristics);
        }
    }

    /** The server: another user joins with VoIP audio; the SDK's user for it. */
    protected ZoomVideoSDKUser addUser(String name) {
        // The core's new user gets VoIP audio so audio tests can mute it; the idle delivers
        // onUserJoin, which fills joined, so a null return means that callback never arrived.
        core().addUser(name).audioType = SessionCore.AUDIO_VOIP;
        idle();
        return joined.get(name);
    }

    protected static SessionCore.User coreUser(ZoomVideoSDKUser user) {
        // The cast means only users the SDK created work here; the core looks its users up by the
        // native handle.
        return core().user(((ZoomVideoSDKUserImpl) user).getNativeHandle());
    }

    /** A video view in an activity, and its render once the view's surface has the size given. */
    protected ZoomVideoSDKVideoView videoView() {
        // setup drives the activity through create, start and resume, so the view is attached when
        // it is added as content.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZoomVideoSDKVideoView view = new ZoomVideoSDKVideoView(activity);
        activity.setContentView(view);
        return view;
    }

    protected static SDKVideoRender sized(ZoomVideoSDKVideoView view, int width, int height) {
        // The view must already hold its render under KEY_TAG; the render is read back from that
        // tag.
        SDKVideoRender render = (SDKVideoRender) view.getTag(SDKVideoRender.KEY_TAG);
        // Simulates the GL surface getting its size; the media tests show that the render waits
        // for a non-zero size before it runs queued tasks or shows video.
        render.onGLSurfaceChanged(width, height);
        idle();
        return render;
    }

    @After
    public void leaveAndCleanUp() {
        // Leaving comes first because cleanup is refused while in a session, as
        // errors_cleanupWhileInTheSessionIsRefused checks.
        if (sdk.isInSession()) {
            sdk.leaveSession(false);
        }
        // Delivers the leave callbacks while the listener is still registered.
        idle();
        sdk.removeListener(listener);
        sdk.cleanup();
        idle();
        // the process ends: the SDK's process-wide context holders let go of this test's app
        SDKApplication.clean();
        // Resetting each holder to null keeps the next test's initialize from reusing this test's
        // Application.
        AppContext.initialize(null);
        AndroidContext.initialize(null);
        CmmProxySettings.initialize(null);
        PreferenceUtil.initialize(null);
    }
}
