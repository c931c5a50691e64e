/*
 * Tracks the device's telephone call state and pauses the video session's audio while a phone call
 * is off hook, then restores it when the call returns to idle. startTelephoneMonitoring reads the
 * current call state into mIsCallOffHook and registers a PhoneStateListener whose IDLE and OFFHOOK
 * callbacks run onPhoneCallIdle and onPhoneCallOffHook; RINGING changes nothing.
 * onPhoneCallOffHook mutes an unmuted VoIP user, stops playout and the microphone, and records
 * what it did in two flags, which onPhoneCallIdle reads to decide what to restart.
 * stopListenPhoneState clears the flags and any pending loudspeaker check, then unregisters the
 * listener.
 */
package us.zoom.internal.audio;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.webrtc.voiceengine.VoiceEngineCompat;

import us.zoom.internal.RTCConfVBHelper;
import us.zoom.internal.SDKApplication;
import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAudioStatus;
import us.zoom.sdk.ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.video_sdk.PermissionChecker;
import us.zoom.video_sdk.RingerModeHelper;
import us.zoom.video_sdk.Logger2;

public class ZmAudioStatusMgr {
    private static final String TAG = "ZmAudioStatusMgr";

    private PhoneStateListener mPhoneStateListener;
    private static ZmAudioStatusMgr audioSessionMgr;

    // Set when the audio was stopped because a phone call went off hook; the audio is restored when the call becomes idle.
    private boolean mIsAudioStoppedByCallOffHook = false;

    /**
     * Set only when the off-hook handler itself muted an unmuted VoIP user, so the idle handler
     * restarts only audio that this class muted and not audio the user muted.
     */
    private boolean mIsAudioMutedByCallOffHook = false;

    /**
     * Holds the latest known call state: true from an OFFHOOK callback or an initial off-hook read
     * until the next IDLE callback or release.
     */
    private boolean mIsCallOffHook = false;

    /**
     * Bound to the main looper, so the delayed loudspeaker check runs on the main thread and
     * release can cancel it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted 2000 ms after a call ends so AudioSessionMgr re-checks the loudspeaker once playout
     * and the microphone have been restarted.
     */
    protected Runnable mCheckOpenLoudSpeakerRunnable = new Runnable() {
        @Override
        public void run() {
            AudioSessionMgr.getInstance().checkOpenLoudSpeaker();
        }
    };

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static ZmAudioStatusMgr getInstance() {
        if (null == audioSessionMgr) {
            audioSessionMgr = new ZmAudioStatusMgr();
        }
        return audioSessionMgr;
    }
    /**
     * Resets all call-related flags, turns the stop-send protection override back off and cancels
     * a pending loudspeaker check, so later monitoring starts without state left over from an
     * earlier call.
     */
    private void release() {
        mIsAudioStoppedByCallOffHook = false;
        mIsAudioMutedByCallOffHook = false;
        mIsCallOffHook = false;
        RTCConfVBHelper.ignoreStopSendProtectImpl(false);
        mHandler.removeCallbacks(mCheckOpenLoudSpeakerRunnable);
    }
    /**
     * Seeds mIsCallOffHook from the current call state, then registers a listener for call and
     * data-connection changes. On Android S and later without READ_PHONE_STATE it assumes no call
     * instead of calling getCallState; if getCallState throws, mIsCallOffHook keeps its previous
     * value. Nothing is registered when the application instance or the telephony service is
     * missing.
     */
    private void startToListenPhoneState() {
        if (SDKApplication.getInstance() == null) {
            Logger2.error(TAG, "startToListenPhoneState, SDKApplication is null");
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) SDKApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            if (ZmOsUtils.isAtLeastS() && !PermissionChecker.isPermissionGranted(SDKApplication.getInstance(),
                    Manifest.permission.READ_PHONE_STATE)) {
                mIsCallOffHook = false;
            } else {
                try {
                    mIsCallOffHook = telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
                } catch (Exception e){
                    Logger2.error(TAG, "startToListenPhoneState, getCallState error");
                }
            }

            // Data-connection changes are subscribed to, but their callback does nothing.
            mPhoneStateListener = new PhoneStateListener() {
                public void onDataConnectionStateChanged(int state, int netType) {
                }

                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);

                    switch (state) {
                        case TelephonyManager.CALL_STATE_IDLE://电话处于闲置状态
                            onPhoneCallIdle();
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            onPhoneCallOffHook();
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            break;
                        default:
                            break;
                    }
                }
            };
            // A registration failure is only logged; mPhoneStateListener stays assigned but
            // receives no callbacks.
            try {
                telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
            } catch (Exception e) {
                Logger2.error(TAG, e, null);
            }
        }
    }

    /**
     * Chosen by startTelephoneMonitoring on Android P and later when RingerModeHelper reports
     * support; it seeds the state and registers its listener the same way startToListenPhoneState
     * does.
     */
    private void startToListenPhoneStateForRingerMode() {
        if (SDKApplication.getInstance() == null) {
            Logger2.error(TAG, "startToListenPhoneStateForRingerMode, SDKApplication is null");
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) SDKApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            if (ZmOsUtils.isAtLeastS() && !PermissionChecker.isPermissionGranted(SDKApplication.getInstance(),
                    Manifest.permission.READ_PHONE_STATE)) {
                mIsCallOffHook = false;
            } else {
                try {
                    mIsCallOffHook = telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
                } catch (Exception e){
                    Logger2.error(TAG, "startToListenPhoneStateForRingerMode, getCallState error");
                }
            }

            mPhoneStateListener = new PhoneStateListener() {
                public void onDataConnectionStateChanged(int state, int netType) {
                }

                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);

                    switch (state) {
                        case TelephonyManager.CALL_STATE_IDLE://电话处于闲置状态
                            onPhoneCallIdle();
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            onPhoneCallOffHook();
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            break;
                        default:
                            break;
                    }
                }
            };
            try {
                telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
            } catch (Exception e) {
                Logger2.error(TAG, e, null);
            }
        }
    }

    /**
     * True from the point the off-hook handler (or setAudioStoppedByCallOffHook) stops audio until
     * onPhoneCallIdle restores it.
     */
    public boolean isAudioStoppedByCallOffHook() {
        return mIsAudioStoppedByCallOffHook;
    }

    public boolean isCallOffHook() {
        return mIsCallOffHook;
    }

    /**
     * The override and mIsCallOffHook are cleared before any check, so they reset even outside a
     * session. Restoring happens only if audio was stopped for the call, a session is active and
     * the local user exists. Example: an unmuted VoIP user takes a call, so the off-hook handler
     * sets both flags; at idle both are set and the user is still muted, so startAudio runs. If
     * the audio status is null, the method returns after restarting playout but before clearing
     * the flags.
     */
    public void onPhoneCallIdle() {
        Logger2.info(TAG, "onPhoneCallIdle");

        RTCConfVBHelper.ignoreStopSendProtectImpl(false);
        mIsCallOffHook = false;

        if (!mIsAudioStoppedByCallOffHook) {
            return;
        }

        if (!ZoomVideoSDK.getInstance().isInSession()) {
            return;
        }

        AudioSessionMgr audioSessionMgr = AudioSessionMgr.getInstance();
        ZoomVideoSDKUser mySelf = ZoomVideoSDK.getInstance().getSession() != null ?
                ZoomVideoSDK.getInstance().getSession().getMySelf() : null;
        if (mySelf == null) {
            return;
        }
        audioSessionMgr.selectDefaultMicrophone(true);
        audioSessionMgr.startPlayout();
        ZoomVideoSDKAudioStatus audioStatus = mySelf.getAudioStatus();
        if (audioStatus == null) {
            return;
        }
        if (audioStatus.getAudioType() == ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_VOIP) {
            if (mIsAudioMutedByCallOffHook && audioStatus.isMuted()) {
                audioSessionMgr.startAudio();
            }
        }
        mIsAudioStoppedByCallOffHook = false;
        mIsAudioMutedByCallOffHook = false;

        // Allows Bluetooth SCO again, then schedules the loudspeaker check.
        VoiceEngineCompat.blacklistBluetoothSco(false);
        mHandler.postDelayed(mCheckOpenLoudSpeakerRunnable, 2000);
    }

    /**
     * The override and mIsCallOffHook are set even outside a session. If the audio helper is null,
     * the method returns before stopping anything, so mIsAudioStoppedByCallOffHook stays false and
     * onPhoneCallIdle will not restore. Non-VoIP users are not muted, but their playout and
     * microphone are still stopped.
     */
    public void onPhoneCallOffHook() {
        Logger2.info(TAG, "onPhoneCallOffHook");

        RTCConfVBHelper.ignoreStopSendProtectImpl(true);
        mIsCallOffHook = true;

        if (!ZoomVideoSDK.getInstance().isInSession()) {
            return;
        }

        AudioSessionMgr audioSessionMgr = AudioSessionMgr.getInstance();
        ZoomVideoSDKUser mySelf = ZoomVideoSDK.getInstance().getSession() != null ?
                ZoomVideoSDK.getInstance().getSession().getMySelf() : null;
        if (mySelf == null) {
            return;
        }
        ZoomVideoSDKAudioStatus audioStatus = mySelf.getAudioStatus();
        if (audioStatus == null) {
            return;
        }
        if (audioStatus.getAudioType() == ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_VOIP) {
            if (!audioStatus.isMuted()) {
                if (ZoomVideoSDK.getInstance().getAudioHelper() != null) {
                    ZoomVideoSDK.getInstance().getAudioHelper().muteAudio(mySelf);
                }else{
                    return;
                }
                mIsAudioMutedByCallOffHook = true;
            }
        }
        // The stopped flag is set only after loudspeaker, playout and microphone are shut down, so
        // onPhoneCallIdle restores only after a completed stop.
        audioSessionMgr.setLoudSpeakerStatus(false);
        audioSessionMgr.stopPlayout();
        audioSessionMgr.unSelectMicrophone();

        mIsAudioStoppedByCallOffHook = true;
        audioSessionMgr.updateAudioSourceType(false);
    }

    /**
     * Lets other code set or clear the muted-by-call state, which decides whether onPhoneCallIdle
     * calls startAudio.
     */
    public void setAudioMutedByCallOffHook(boolean muted) {
        mIsAudioMutedByCallOffHook = muted;
    }

    public void setAudioStoppedByCallOffHook(boolean stopped) {
        mIsAudioStoppedByCallOffHook = stopped;
    }

    /**
     * Both branches register the same call-state handling; they differ only in which of the two
     * private methods is called.
     */
    public void startTelephoneMonitoring() {
        if (ZmOsUtils.isAtLeastP()) {
            if (RingerModeHelper.isSupported()) {
                startToListenPhoneStateForRingerMode();
            } else {
                startToListenPhoneState();
            }
        } else {
            startToListenPhoneState();
        }
    }

    /**
     * release runs first, so flags reset even when no listener was registered; the listener is
     * then detached with LISTEN_NONE, and mPhoneStateListener keeps its reference afterwards.
     */
    public void stopListenPhoneState() {
        release();
        if (mPhoneStateListener == null
                || SDKApplication.getInstance() == null) {
            return;
        }
        TelephonyManager emm = (TelephonyManager) SDKApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        if (emm != null) {
            try {
                emm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            } catch (Exception e) {
                Logger2.error(TAG, e, null);
            }
        }
    }
}
