/*
 * Drives the video SDK through one session inside the Robolectric sandbox and prints every step
 * and callback. The run first gives the shadow camera manager a front camera. It then initializes
 * the SDK, adds a listener that prints callbacks, and joins with the session and user names from
 * system properties. If the join returns a session, it mutes and unmutes, starts and stops video,
 * and shares the whiteboard. It subscribes the whiteboard into a FragmentActivity's container,
 * prints the URL its WebView loaded, then unsubscribes, stops sharing and leaves. Each call goes
 * through step, which prints the return code and idles the main looper, so callbacks posted by
 * that call print right after it.
 */
package org.norrerel.app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import androidx.fragment.app.FragmentActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norrerel.nativecore.WhiteboardCore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import us.zoom.internal.SimpleZoomVideoSDKDelegate;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAudioHelper;
import us.zoom.sdk.ZoomVideoSDKAudioOption;
import us.zoom.sdk.ZoomVideoSDKInitParams;
import us.zoom.sdk.ZoomVideoSDKSession;
import us.zoom.sdk.ZoomVideoSDKSessionContext;
import us.zoom.sdk.ZoomVideoSDKSessionLeaveReason;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKUserHelper;
import us.zoom.sdk.ZoomVideoSDKVideoHelper;
import us.zoom.sdk.ZoomVideoSDKWhiteboardHelper;

/**
 * The library example: a caller of the video SDK in the app's sandbox, on the native-core stand-in. It initializes,
 * listens, joins the session given (-Dexample.session, -Dexample.user: AppMain sets them), mutes and unmutes, starts
 * and stops the video on the device's front camera, shares the whiteboard and shows it in a container of its activity,
 * leaves and cleans up, printing each step and each callback.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

  @Test
  public void run() {
    Application app = RuntimeEnvironment.getApplication();
    // The shadow camera manager starts with no cameras. This adds one front-facing camera with id
    // "1" for the video steps.
    CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
    shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
    shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);

    ZoomVideoSDK sdk = ZoomVideoSDK.getInstance();
    ZoomVideoSDKInitParams params = new ZoomVideoSDKInitParams();
    params.domain = "video.example.com";
    params.enableLog = true;
    // Concatenation runs left to right, so initialize is called before getSDKVersion is read.
    say("initialize: " + sdk.initialize(app, params) + " (SDK " + sdk.getSDKVersion() + ")");
    // Only the callbacks overridden here print anything.
    sdk.addListener(new SimpleZoomVideoSDKDelegate() {
      @Override
      public void onSessionJoin() {
        // The name printed is the example.session property, not a value read back from the
        // session.
        say("callback: session joined: " + System.getProperty("example.session") + " as "
            + sdk.getSession().getMySelf().getUserName());
      }

      @Override
      public void onUserJoin(ZoomVideoSDKUserHelper helper, List<ZoomVideoSDKUser> users) {
        for (ZoomVideoSDKUser user : users) say("callback: user joined: " + describe(user));
      }

      @Override
      public void onUserAudioStatusChanged(ZoomVideoSDKAudioHelper helper, List<ZoomVideoSDKUser> users) {
        for (ZoomVideoSDKUser user : users) say("callback: audio changed: " + describe(user));
      }

      @Override
      public void onUserVideoStatusChanged(ZoomVideoSDKVideoHelper helper, List<ZoomVideoSDKUser> users) {
        for (ZoomVideoSDKUser user : users) say("callback: video changed: " + describe(user));
      }

      @Override
      public void onSessionLeave(ZoomVideoSDKSessionLeaveReason reason) {
        say("callback: session left: " + reason);
      }

      @Override
      public void onError(int errorCode) {
        say("callback: error " + errorCode);
      }
    });
    say("listener added");

    ZoomVideoSDKSessionContext ctx = new ZoomVideoSDKSessionContext();
    // Both names fall back to an empty string when the properties are unset.
    ctx.sessionName = System.getProperty("example.session", "");
    ctx.userName = System.getProperty("example.user", "");
    ctx.token = "example.jwt.token";
    ctx.audioOption = new ZoomVideoSDKAudioOption();
    // A null session counts as a failed join, and every session step below is then skipped.
    ZoomVideoSDKSession session = sdk.joinSession(ctx);
    say("join " + ctx.sessionName + " as " + ctx.userName + ": " + (session != null ? "joined" : "failed"));
    // Idling here lets the join callbacks print before the session's own steps.
    idle();
    if (session != null) {
      ZoomVideoSDKUser me = session.getMySelf();
      say("users in the session: " + describe(me));
      step("mute", sdk.getAudioHelper().muteAudio(me));
      step("unmute", sdk.getAudioHelper().unMuteAudio(me));
      step("start video", sdk.getVideoHelper().startVideo());
      step("stop video", sdk.getVideoHelper().stopVideo());
      WhiteboardCore.get().serverUrl = "https://wb.example.com/wb"; // where the server keeps the whiteboard pages
      ZoomVideoSDKWhiteboardHelper whiteboard = sdk.getShareHelper().getWhiteboardHelper();
      step("start whiteboard", whiteboard.startShareWhiteboard());
      // setup takes the activity through create, start and resume, so the container exists before
      // the whiteboard is subscribed into it.
      WhiteboardActivity activity = Robolectric.buildActivity(WhiteboardActivity.class).setup().get();
      step("subscribe whiteboard", whiteboard.subscribeWhiteboard(activity, activity.container));
      // The WebView is searched for under the container, because the whiteboard places its view
      // somewhere inside it.
      say("whiteboard page loaded in its container: " + shadowOf(webView(activity.container)).getLastLoadedUrl());
      step("unsubscribe whiteboard", whiteboard.unSubscribeWhiteboard(activity));
      step("stop whiteboard", whiteboard.stopShareWhiteboard());
      step("leave", sdk.leaveSession(false));
    }
    // Cleanup runs whether or not the join succeeded.
    step("cleanup", sdk.cleanup());
  }

  /** The caller's activity: a container that the whiteboard is shown in. */
  public static class WhiteboardActivity extends FragmentActivity {
    FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      // The theme is set before super.onCreate, so the views the activity creates take it.
      setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
      super.onCreate(savedInstanceState);
      container = new FrameLayout(this);
      // A generated id makes the container addressable by id, which fragment transactions need to
      // place a fragment into it.
      container.setId(View.generateViewId());
      setContentView(container);
    }
  }

  /**
   * Searches depth first in child order and returns the first WebView found, or null if there is
   * none.
   */
  private static WebView webView(View view) {
    if (view instanceof WebView) return (WebView) view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        WebView found = webView(((ViewGroup) view).getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }

  /**
   * A muted host with video off reads, for example, "NAME (id ID, host, audio TYPE muted, video
   * off)". The ", host" and " muted" parts appear only when true.
   */
  private static String describe(ZoomVideoSDKUser user) {
    return user.getUserName() + " (id " + user.getUserID() + (user.isHost() ? ", host" : "") + ", audio "
        + user.getAudioStatus().getAudioType() + (user.getAudioStatus().isMuted() ? " muted" : "") + ", video "
        + (user.getVideoCanvas().getVideoStatus().isOn() ? "on" : "off") + ")";
  }

  /**
   * The code is printed before idling, so it comes ahead of any callbacks the call posted.
   */
  private static void step(String what, int result) {
    say(what + ": " + result);
    idle();
  }

  /**
   * Runs the tasks the main looper has due now; delayed tasks wait.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void say(String s) {
    // Flushing keeps the printed steps in order with output from other writers.
    System.out.println(s);
    System.out.flush();
  }
}
