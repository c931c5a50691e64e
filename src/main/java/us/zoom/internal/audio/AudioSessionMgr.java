/*
 * Routes call audio on Android between loudspeaker, earpiece, wired headset and Bluetooth SCO, and
 * reports the resulting source to the native engine and the SDK delegate. changeAudioOutput and
 * checkOpenLoudSpeaker pick a route from the stored loudspeaker preference and the headset state.
 * Bluetooth goes through startBluetoothHeadset, which posts a main-thread runnable that retries
 * SCO until it connects or its countdown runs out. Every finished route change ends in
 * updateAudioSourceType, which works out the active source and schedules short rechecks when
 * nothing seems to have changed. The shared state is the SCO flags, the countdown, the A2DP flag
 * and the preference, all touched from the main-looper handler.
 */
package us.zoom.internal.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import org.webrtc.voiceengine.VoiceEnginContext;
import org.webrtc.voiceengine.VoiceEngineCompat;

import us.zoom.androidlib.util.HeadsetUtil;
import us.zoom.internal.SDKApplication;
import us.zoom.internal.ZoomVideoSDKAudioHelperImpl;
import us.zoom.internal.ZoomVideoSDKDelegateHelper;
import us.zoom.internal.ZoomVideoSDKImpl;
import us.zoom.internal.ZoomVideoSDKTestAudioDeviceHelperImpl;
import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAudioHelper;
import us.zoom.sdk.ZoomVideoSDKAudioStatus;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.StringFormatUtil;
import us.zoom.video_sdk.UiDisplayUtils;

public class AudioSessionMgr {
    private static final String TAG = AudioSessionMgr.class.getSimpleName();
    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static AudioSessionMgr audioSessionMgr;
    private static final long INTERVAL_CHECK_SCO_STATUS = 3000;
    private static final int TRY_START_SCO_TIMES = 4;
    public static final int LOUDSPEAKER_NOT_SET = -1;
    public static final int LOUDSPEAKER_OFF = 0;
    public static final int LOUDSPEAKER_ON = 1;

    /**
     * Read only by isBluetoothHeadsetStarted, and only when SCO is unsupported; the -1 start value
     * makes that branch report not started.
     */
    private int mDefaultAudioMode = -1;
    private boolean mIsUseA2dpMode;
    public boolean mBluetoothScoStarted = false;
    /**
     * Remaining SCO start checks; while above zero, updateAudioSourceType already reports
     * Bluetooth and startBluetoothHeadset refuses to start a second attempt.
     */
    private int mStartScoCountDown = 0;
    /**
     * Bound to the main looper, so both runnables and their delayed reposts run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private AudioManager mAudioManager;
    /**
     * One of the AUDIO_LOUDSPEAKER_STATE values; ON forces the speaker, OFF forces headset or
     * earpiece, NOT_SET lets headset presence decide.
     */
    private int mPreferedLoudspeakerStatus = AUDIO_LOUDSPEAKER_STATE.LOUDSPEAKER_NOT_SET;

    /**
     * Polls SCO every 3000 ms after startBluetoothHeadset sets the countdown to 4; with SCO never
     * coming up, runs at 0, 3, 6 and 9 s call startBluetoothSco (countdown 3, 2, 1, 0) and the run
     * at 12 s (countdown -1) reports failure.
     */
    private Runnable mRunnableStartSco = new Runnable() {
        @Override
        public void run() {
            ZoomVideoSDKImpl zoomVideoSDK = (ZoomVideoSDKImpl) ZoomVideoSDK.getInstance();
            // Stops polling when the SDK is not initialized, or is neither in a session nor
            // running an audio device test.
            if (!(zoomVideoSDK.isInitialize() && (zoomVideoSDK.isInSession() || ((ZoomVideoSDKTestAudioDeviceHelperImpl) zoomVideoSDK.getTestAudioDeviceHelper()).isAudioTesting()))) {
                return;
            }
            // The headset went away, so any SCO link this class opened is closed and the retry
            // loop ends without reposting.
            if(!HeadsetUtil.getInstance().isBluetoothHeadsetOn()) {
                if (mBluetoothScoStarted) {
                    HeadsetUtil.getInstance().stopBluetoothSco();
                    mBluetoothScoStarted = false;
                }
                mStartScoCountDown = 0;
                return;
            }
            // SCO is up: the engine is told voice moved to a headset and the source type is
            // re-evaluated; returning without reposting ends the loop.
            if (HeadsetUtil.getInstance().isBluetoothScoOn()) {
                Logger2.info(TAG, "mRunnableStartSco, started");
                mBluetoothScoStarted = true;
                mStartScoCountDown = 0;
                notifyVoiceSwitchedToHeadsetOrEarSpeaker(true);
                updateAudioSourceType(false);
                return;
            }
            // Failure path: the SDK delegate gets the SCO error, and listeners get a headset-state
            // callback whose third argument is true.
            if (--mStartScoCountDown < 0) {
                Logger2.info(TAG, "mRunnableStartSco, start failed");
                getInstance().onScoStartFailed();
                HeadsetUtil.getInstance().notifyHeadsetStateChanged(HeadsetUtil.getInstance().isWiredHeadsetOn(), HeadsetUtil.getInstance().isBluetoothHeadsetOn(), true);
                return;
            }
            // The link is only requested while this class has not marked SCO as started; the
            // repost below keeps the polling going either way.
            if (!mBluetoothScoStarted) {
                Logger2.info(TAG, "mRunnableStartSco, startBluetoothSco mStartScoCountDown =%d", mStartScoCountDown);
                HeadsetUtil.getInstance().startBluetoothSco();
            }
            mHandler.postDelayed(mRunnableStartSco, INTERVAL_CHECK_SCO_STATUS);
        }
    };

    public static AudioSessionMgr getInstance() {
        if (audioSessionMgr == null) {
            audioSessionMgr = new AudioSessionMgr();
        }
        return audioSessionMgr;
    }

    /**
     * Maps the public SDK enum onto the int codes in AudioSourceType; any unmatched value becomes
     * AUDIO_SOURCE_NONE.
     */
    private int convertAudioSourceType(ZoomVideoSDKAudioHelper.ZoomVideoSDKAudioSourceType audioSourceType) {
        switch (audioSourceType) {
            case AUDIO_SOURCE_SPEAKER_PHONE:
                return AudioSourceType.AUDIO_SOURCE_SPEAKER_PHONE;
            case AUDIO_SOURCE_EAR_PHONE:
                return AudioSourceType.AUDIO_SOURCE_EAR_PHONE;
            case AUDIO_SOURCE_WIRED:
                return AudioSourceType.AUDIO_SOURCE_WIRED;
            case AUDIO_SOURCE_BLUETOOTH:
                return AudioSourceType.AUDIO_SOURCE_BLUETOOTH;
            default:
                break;
        }
        return AudioSourceType.AUDIO_SOURCE_NONE;
    }

    /**
     * Applies a requested output type under the loudspeaker preference. Example: preference
     * NOT_SET, audioType WIRED, a Bluetooth headset connected, isFailedRetry false gives speaker
     * (false || false) && !wired = off. isFailedRetry lets the speaker come on after SCO failed
     * even though a Bluetooth headset is still connected.
     */
    public void changeAudioOutput(int audioType, boolean isFailedRetry) {
        if (getPreferedLoudSpeakerStatus() == AUDIO_LOUDSPEAKER_STATE.LOUDSPEAKER_ON) {
            // Loudspeaker is prior
            stopBluetoothHeadset();
            setLoudSpeakerStatus(true);
        } else if (audioType != AudioSourceType.AUDIO_SOURCE_BLUETOOTH || !HeadsetUtil.getInstance().isBluetoothHeadsetOn()) {

            stopBluetoothHeadset();

            if (audioType == AudioSourceType.AUDIO_SOURCE_WIRED) {
                startWiredHeadset();
            }

            if (getPreferedLoudSpeakerStatus() == AUDIO_LOUDSPEAKER_STATE.LOUDSPEAKER_OFF) {
                // Headset is prior
                setLoudSpeakerStatus(false);
            } else {
                // Loudspeaker in default mode
                setLoudSpeakerStatus((!HeadsetUtil.getInstance().isBluetoothHeadsetOn() || isFailedRetry) && !HeadsetUtil.getInstance().isWiredHeadsetOn());
            }
        } else {
            // The early return skips updateAudioSourceType because the SCO runnable calls it once
            // the link is up.
            startBluetoothHeadset();
            return;
        }
        updateAudioSourceType(false);
    }

    public interface AudioSourceType {
        int AUDIO_SOURCE_NONE = 0;
        int AUDIO_SOURCE_SPEAKER_PHONE = 1;
        int AUDIO_SOURCE_EAR_PHONE = 2;
        int AUDIO_SOURCE_WIRED = 3;
        int AUDIO_SOURCE_BLUETOOTH = 4;
    }

    /**
     * Re-applies routing from the current headset state, or mutes local audio while a phone call
     * is off hook. It has the same branches as changeAudioOutput, except that a wired headset or
     * A2DP mode also keeps SCO off.
     */
    public void checkOpenLoudSpeaker() {
        AudioSessionMgr instance = audioSessionMgr;
        if (instance != null) {
            // Off-hook handling runs only once per call: isAudioStoppedByCallOffHook is set below,
            // so later calls skip it until that flag is cleared.
            if (ZmAudioStatusMgr.getInstance().isCallOffHook()) {
                if (ZoomVideoSDK.getInstance().isInSession()
                        && !ZmAudioStatusMgr.getInstance().isAudioStoppedByCallOffHook()) {
                    instance.setLoudSpeakerStatus(false);
                    ZoomVideoSDKUser user = ZoomVideoSDK.getInstance().getSession() != null ?
                            ZoomVideoSDK.getInstance().getSession().getMySelf() : null;
                    if (user != null) {
                        ZoomVideoSDKAudioStatus audioStatus = user.getAudioStatus();
                        // Audio is stopped only when it is unmuted VoIP, and that is recorded
                        // separately so it can be told apart from audio the user had already
                        // muted.
                        if (null != audioStatus
                                && audioStatus.getAudioType() == ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_VOIP
                                && !audioStatus.isMuted()) {
                            instance.stopAudio();
                            ZmAudioStatusMgr.getInstance().setAudioMutedByCallOffHook(true);
                        }
                    }
                    instance.stopPlayout();
                    ZmAudioStatusMgr.getInstance().setAudioStoppedByCallOffHook(true);
                }
            } else {
                if (instance.getPreferedLoudSpeakerStatus() == AUDIO_LOUDSPEAKER_STATE.LOUDSPEAKER_ON) {
                    // Loudspeaker is prior
                    stopBluetoothHeadset();
                    instance.setLoudSpeakerStatus(true);
                } else if (!HeadsetUtil.getInstance().isBluetoothHeadsetOn() || ismIsUseA2dpMode() || HeadsetUtil.getInstance().isWiredHeadsetOn()) {

                    stopBluetoothHeadset();

                    if (HeadsetUtil.getInstance().isWiredHeadsetOn()) {
                        startWiredHeadset();
                    }

                    if (getPreferedLoudSpeakerStatus() == AUDIO_LOUDSPEAKER_STATE.LOUDSPEAKER_OFF) {
                        // Headset is prior
                        setLoudSpeakerStatus(false);
                    } else {
                        // Loudspeaker in default mode
                        setLoudSpeakerStatus(!HeadsetUtil.getInstance().isBluetoothHeadsetOn() && !HeadsetUtil.getInstance().isWiredHeadsetOn());
                    }
                } else {
                    // Bluetooth wins only when no wired headset is present and A2DP mode is off;
                    // the return leaves the source-type update to the SCO runnable.
                    startBluetoothHeadset();
                    return;
                }

            }
        }

        // Also reached when the shared instance is null or when off-hook handling was skipped, so
        // the reported source is refreshed in every case except the Bluetooth start.
        updateAudioSourceType(false);
    }

    public int getAudioSessionType() {
        return getAudioSessionTypeImpl();
    }

    /**
     * In a session the native engine's speaker state is used; outside one, the system AudioManager
     * speakerphone flag is used, and false if no AudioManager can be obtained.
     */
    public boolean getLoudSpeakerStatus() {
        if (ZoomVideoSDK.getInstance().isInSession()) {
            return getLoudSpeakerStatusImpl();
        } else {
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) SDKApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            }

            if (mAudioManager != null) {
                return mAudioManager.isSpeakerphoneOn();
            }
            return false;
        }
    }

    public int getPreferedLoudSpeakerStatus() {
        return mPreferedLoudspeakerStatus;
    }

    /**
     * With SCO support the flag set by this class decides; without it, the state counts as started
     * only if mDefaultAudioMode is zero or more.
     */
    public boolean isBluetoothHeadsetStarted() {
        return (isBluetoothScoSupported() && mBluetoothScoStarted) || (!isBluetoothScoSupported() && mDefaultAudioMode >= 0);
    }

    public boolean isMuteOnEntryOn() {
        return isMuteOnEntryOnImpl();
    }

    private boolean isBluetoothScoSupported() {
        return VoiceEngineCompat.isBluetoothScoSupported();
    }

    public boolean ismIsUseA2dpMode() {
        return mIsUseA2dpMode;
    }

    public void notifyChipAECEnabled(boolean isSupported) {
        Logger2.info(TAG, "notifyChipAECEnabled, enabled=%b", isSupported);
        notifyChipAECEnabledImpl(isSupported);
    }

    public void notifyIsTablet(boolean isTablet) {
        Logger2.info(TAG, "notifyIsTablet, isTablet=%b", isTablet);
        notifyIsTabletImpl(isTablet);
    }

    /**
     * Tells the native engine whether voice now goes to a headset or the earpiece (true) or not
     * (false).
     */
    private void notifyVoiceSwitchedToHeadsetOrEarSpeaker(boolean isVoiceSwitched) {
        notifyHeadsetStatusChangedImpl(isVoiceSwitched);
    }

    public void notifyVolumeChanged(boolean isVolumeUp, int volumePercent) {
        Logger2.info(TAG, "notifyVolumeChanged, up=%b, percent=%d", isVolumeUp, volumePercent);
        notifyVolumeChangedImpl(isVolumeUp, volumePercent);
    }

    /**
     * Notify application that starting Bluetooth SCO failed
     */
    public void onScoStartFailed() {
        ZoomVideoSDK sdk = ZoomVideoSDK.getInstance();
        if (sdk instanceof ZoomVideoSDKImpl) {
            ZoomVideoSDKDelegateHelper helper = ((ZoomVideoSDKImpl) sdk).getDelegateHelper();
            if (helper != null) {
                // Reported only when the SDK singleton is the internal implementation with a
                // delegate helper; otherwise the failure is silent.
                helper.onError(3003);
            }
        }
    }

    /**
     * Returns routing to the headset-driven default without changing the current speaker state.
     */
    public void resetPreferedLoudSpeakerStatus() {
        mPreferedLoudspeakerStatus = AUDIO_LOUDSPEAKER_STATE.LOUDSPEAKER_NOT_SET;
    }

    public boolean selectDefaultMicrophone(boolean fromUserSelect) {
        return selectDefaultMicrophoneImpl(fromUserSelect);
    }

    public int setLoudSpeakerStatus(boolean isOn) {
        return setLoudSpeakerStatus(isOn, false);
    }

    /**
     * Routes speaker on or off, manages the proximity screen-off lock and tells the engine where
     * voice goes. The native return code is passed back unchanged.
     */
    public int setLoudSpeakerStatus(boolean isOn, boolean notProximityWakeLock) {
        Logger2.info(TAG, "setLoudSpeakerStatus(%b)", isOn);
        // True when neither kind of headset is connected, despite the name; the proximity lock is
        // started only for earpiece use, meaning speaker off, no headset and notProximityWakeLock
        // false.
        boolean headsetOn = !HeadsetUtil.getInstance().isBluetoothHeadsetOn() && !HeadsetUtil.getInstance().isWiredHeadsetOn();
        if (notProximityWakeLock || isOn || !headsetOn) {
            UiDisplayUtils.stopProximityScreenOffWakeLock();
        } else {
            SDKApplication application = SDKApplication.getInstance();
            if (application != null) {
                UiDisplayUtils.startProximityScreenOffWakeLock(application);
            }
        }
        int returnCode = setLoudSpeakerStatusImpl(isOn);
        // With the music stream selected, only a wired headset counts as a headset switch; with
        // other streams, turning the speaker off counts as one.
        if (VoiceEnginContext.getSelectedPlayerStreamType() == AudioManager.STREAM_MUSIC) {
            if (HeadsetUtil.getInstance().isWiredHeadsetOn()) {
                notifyVoiceSwitchedToHeadsetOrEarSpeaker(true);
            } else {
                notifyVoiceSwitchedToHeadsetOrEarSpeaker(false);
            }
        } else {
            notifyVoiceSwitchedToHeadsetOrEarSpeaker(!isOn);
        }

        return returnCode;
    }

    public void setMuteOnEntry(boolean isMuteOnEntry) {
        setMuteOnEntryImpl(isMuteOnEntry);
    }

    /**
     * Stores the preference and applies it at once. Status 1 turns the speaker on; any other value
     * except NOT_SET turns it off; NOT_SET is only stored.
     */
    public void setPreferedLoudSpeakerStatus(int status) {
        Logger2.info(TAG, "setPreferedLoudSpeakerStatus, status=%d", status);
        mPreferedLoudspeakerStatus = status;
        if (AUDIO_LOUDSPEAKER_STATE.LOUDSPEAKER_NOT_SET != status) {
            setLoudSpeakerStatus(status == 1);
        }
    }

    public boolean startAudio() {
        Logger2.info(TAG, "startAudio");
        return startAudioImpl();
    }

    /**
     * Starts a Bluetooth SCO attempt unless one is already pending or up. When SCO is unsupported
     * and a Bluetooth headset is connected, it reports the SCO failure at once instead.
     */
    public void startBluetoothHeadset() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) SDKApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        }

        if (mAudioManager == null) {
            return;
        }
        Logger2.info(TAG, "startBluetoothHeadset, mBluetoothScoStarted:" + mBluetoothScoStarted + " mStartScoCountDown:" + mStartScoCountDown);
        // Clears stale flags when the system says SCO is down, so a link that dropped can be
        // started again.
        if (!HeadsetUtil.getInstance().isBluetoothScoOn()) {
            mBluetoothScoStarted = false;
            mStartScoCountDown = 0;
        }
        if (HeadsetUtil.getInstance().isBluetoothHeadsetOn()) {
            if (isBluetoothScoSupported()) {
                // Guards against restarting the countdown while an attempt is in flight or the
                // link is already up.
                if (mStartScoCountDown > 0 || mBluetoothScoStarted) {
                    return;
                }
                Logger2.info(TAG, "startBluetoothHeadset, startBluetoothSco");
                mStartScoCountDown = TRY_START_SCO_TIMES;
                mIsUseA2dpMode = false;
                // Clears any earlier SCO blacklisting before retrying; the removeCallbacks keeps
                // only one copy of the runnable queued.
                VoiceEngineCompat.blacklistBluetoothSco(false);
                mHandler.removeCallbacks(mRunnableStartSco);
                mHandler.post(mRunnableStartSco);
                return;
            }
            AudioSessionMgr.getInstance().onScoStartFailed();
            HeadsetUtil.getInstance().notifyHeadsetStateChanged(HeadsetUtil.getInstance().isWiredHeadsetOn(), HeadsetUtil.getInstance().isBluetoothHeadsetOn(), true);
        }
    }

    public void startPlayout() {
        Logger2.info(TAG, "startPlayout");
        startPlayoutImpl();
    }

    /**
     * Only clears A2DP mode and reports the wired-headset state to the engine; the AudioManager
     * lookup merely gates this, and nothing is done if no context is available.
     */
    public void startWiredHeadset() {
        if (mAudioManager == null) {
            Context context = SDKApplication.getInstance();
            if (context != null) {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
        }

        if (mAudioManager != null) {
            mIsUseA2dpMode = false;

            if (audioSessionMgr != null) {
                audioSessionMgr.notifyVoiceSwitchedToHeadsetOrEarSpeaker(HeadsetUtil.getInstance().isWiredHeadsetOn());
            }
        }
    }

    public boolean stopAudio() {
        boolean result = stopAudioImpl();
        Logger2.info(TAG, StringFormatUtil.concat("stopAudio ", result));
        return result;
    }

    /**
     * Cancels any pending SCO retries and resets the countdown before closing SCO. The link is
     * stopped only if this class marked it started, so a link opened by someone else is left
     * alone.
     */
    public void stopBluetoothHeadset() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) SDKApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        }

        if (mAudioManager == null) {
            return;
        }

        mHandler.removeCallbacks(mRunnableStartSco);
        mStartScoCountDown = 0;

        // stop Bluetooth SCO connection
        if (isBluetoothScoSupported() && mBluetoothScoStarted) {
            Logger2.info(TAG, "handleBluetooth(), stopBluetoothSco");
            HeadsetUtil.getInstance().stopBluetoothSco();
            mBluetoothScoStarted = false;
        }
        mIsUseA2dpMode = false;
        // Always reports voice as not on a headset, even when a wired headset remains; callers
        // that want wired routing call startWiredHeadset after this.
        notifyVoiceSwitchedToHeadsetOrEarSpeaker(false);
    }

    public void stopPlayout() {
        Logger2.info(TAG, "stopPlayout");
        stopPlayoutImpl();
    }

    public boolean turnOnOffAudioSession(boolean enable) {
        return turnOnOffAudioSessionImpl(enable);
    }

    public void unSelectMicrophone() {
        unSelectMicrophoneImpl();
    }

    /**
     * Native counterparts of the public wrappers above, which add only logging or a session check
     * around them.
     */
    private native int getAudioSessionTypeImpl();

    private native boolean getLoudSpeakerStatusImpl();

    private native boolean isMuteOnEntryOnImpl();

    private native boolean notifyChipAECEnabledImpl(boolean isChipAECSupprted);

    private native boolean notifyHeadsetStatusChangedImpl(boolean isVoiceSwitched);

    private native boolean notifyIsTabletImpl(boolean isTablet);

    private native boolean notifyVolumeChangedImpl(boolean isVolumeUp, int volumePercent);

    private native boolean selectDefaultMicrophoneImpl(boolean fromUserSelect);

    private native int setLoudSpeakerStatusImpl(boolean isOn);

    private native void setMuteOnEntryImpl(boolean isMuteOnEntry);

    private native boolean startAudioImpl();

    private native int startPlayoutImpl();

    private native boolean stopAudioImpl();

    private native int stopPlayoutImpl();

    private native boolean turnOnOffAudioSessionImpl(boolean enable);

    private native void unSelectMicrophoneImpl();

    /**
     * Values accepted by setPreferedLoudSpeakerStatus and held in mPreferedLoudspeakerStatus; the
     * same numbers are repeated in the LOUDSPEAKER_* constants at the top.
     */
    public interface AUDIO_LOUDSPEAKER_STATE {
        int LOUDSPEAKER_NOT_SET = -1;
        int LOUDSPEAKER_OFF = 0;
        int LOUDSPEAKER_ON = 1;
    }

    private static final int UPDATE_AUDIO_SOURCE_TYPE_MAX_TIMES = 3;
    /**
     * Counts unchanged-result checks in a row; reset on a detected change, on giving up and when
     * out of session.
     */
    private int updateAudioSourceTypeRetryTimes = 0;
    /**
     * Recheck fired 500 ms (3000 / 6) after an unchanged result. The counter goes 1, 2, 3, 4 over
     * the first call and three rechecks, and the fourth run sees 4 > 3 and stops.
     */
    private Runnable updateAudioSourceTypeRunnable = new Runnable() {
        @Override
        public void run() {
            if (updateAudioSourceTypeRetryTimes > UPDATE_AUDIO_SOURCE_TYPE_MAX_TIMES) {
                Logger2.error(TAG, "updateAudioSourceType fail for max retry times");
                updateAudioSourceTypeRetryTimes = 0;
                return;
            }
            if(ZoomVideoSDK.getInstance().isInSession()) {
                updateAudioSourceType(true);
            } else {
                updateAudioSourceTypeRetryTimes = 0;
            }
        }
    };

    /**
     * Works out the active source type and tells the delegate when it differs from the device the
     * SDK reports. A false needRetry drops any queued recheck but keeps the counter.
     */
    public void updateAudioSourceType(boolean needRetry) {
        if (!needRetry)
            mHandler.removeCallbacks(updateAudioSourceTypeRunnable);
        ZoomVideoSDKAudioHelper audioHelper = ZoomVideoSDK.getInstance().getAudioHelper();
        if (audioHelper == null) {
            Logger2.error(TAG, "updateAudioSourceType fail for null audio helper");
            return;
        }

        boolean isStreamMusic = VoiceEnginContext.getSelectedPlayerStreamType() == AudioManager.STREAM_MUSIC;
        if (SDKApplication.getInstance() == null) {
            Logger2.error(TAG, "updateAudioSourceType fail for null context");
            return;
        }
        boolean supportTelephony = ZmDeviceUtils.isFeatureTelephonySupported(SDKApplication.getInstance());
        HeadsetUtil headsetUtil = HeadsetUtil.getInstance();
        boolean headsetOn = headsetUtil.isBluetoothHeadsetOn() || headsetUtil.isWiredHeadsetOn();
        Logger2.info(TAG, "updateAudioSourceType isStreamMusic: " + isStreamMusic + ", headsetOn: " + headsetOn + ", supportTelephony: " + supportTelephony);
        ZoomVideoSDKAudioHelper.ZoomVideoSDKAudioDevice myAudioDevice =  audioHelper.getUsingAudioDevice();
        if (myAudioDevice == null) {
            Logger2.error(TAG, "updateAudioSourceType fail for null audio device");
            return;
        } else {
            int mOldAudioSourceType = convertAudioSourceType(myAudioDevice.getAudioSourceType());
            String deviceName = myAudioDevice.getAudioName();
            int newAudioSourceType;
            // The order of precedence is: off-hook call gives NONE; then music stream, no
            // telephony with no headset, or speaker on without a usable SCO link gives
            // SPEAKER_PHONE; then Bluetooth, wired and earpiece. Example: voice stream, telephony
            // present, speaker off, SCO on and supported gives BLUETOOTH.
            if (ZmAudioStatusMgr.getInstance().isCallOffHook()) {
                newAudioSourceType = AudioSourceType.AUDIO_SOURCE_NONE;
            } else if (isStreamMusic || (!supportTelephony && !headsetOn) || (getLoudSpeakerStatus() && (!headsetUtil.isBluetoothScoOn() || !VoiceEngineCompat.isBluetoothScoSupported()))) {
                newAudioSourceType = AudioSourceType.AUDIO_SOURCE_SPEAKER_PHONE;
            } else if ((headsetUtil.isBluetoothScoOn() && VoiceEngineCompat.isBluetoothScoSupported())
                    || (headsetUtil.isBluetoothHeadsetOn() && (mIsUseA2dpMode || mStartScoCountDown > 0))) {
                newAudioSourceType = AudioSourceType.AUDIO_SOURCE_BLUETOOTH;
            } else if (HeadsetUtil.getInstance().isWiredHeadsetOn()) {
                newAudioSourceType = AudioSourceType.AUDIO_SOURCE_WIRED;
            } else {
                newAudioSourceType = AudioSourceType.AUDIO_SOURCE_EAR_PHONE;
            }
            Logger2.info(TAG, "updateAudioSourceType mOldAudioSourceType: " + mOldAudioSourceType + ", newAudioSourceType: " + newAudioSourceType);
            // Bluetooth with an unchanged type still counts as a change when the reported device
            // name differs from the connected headset's name, such as after switching headsets.
            if (mOldAudioSourceType != newAudioSourceType
                    || (newAudioSourceType == AudioSourceType.AUDIO_SOURCE_BLUETOOTH && deviceName != null && !deviceName.equals(headsetUtil.getBluetoothDeviceName()))) {
                updateAudioSourceTypeRetryTimes = 0;
                ZoomVideoSDK sdk = ZoomVideoSDK.getInstance();
                if (sdk instanceof ZoomVideoSDKImpl) {
                    ZoomVideoSDKDelegateHelper delegateHelper = ((ZoomVideoSDKImpl) sdk).getDelegateHelper();

                    if (delegateHelper != null) {
                        List<ZoomVideoSDKAudioHelper.ZoomVideoSDKAudioDevice> devices = audioHelper.getAudioDeviceList();
                        if (devices != null) {
                            ZoomVideoSDKAudioHelper.ZoomVideoSDKAudioDevice audioDevice = null;
                            for (ZoomVideoSDKAudioHelper.ZoomVideoSDKAudioDevice device : devices) {
                                // The first listed device of the new type is reported; no callback
                                // is made if none matches, except for NONE.
                                if (device != null && convertAudioSourceType(device.getAudioSourceType()) == newAudioSourceType) {
                                    audioDevice = device;
                                    break;
                                }
                            }
                            // 0 is AUDIO_SOURCE_NONE; a placeholder device named "None" is built
                            // because the device list may have no such entry.
                            if (audioDevice == null && newAudioSourceType == 0) {
                                audioDevice = new ZoomVideoSDKAudioHelperImpl.ZoomVideoSDKAudioDeviceImpl(ZoomVideoSDKAudioHelper.ZoomVideoSDKAudioSourceType.AUDIO_SOURCE_NONE, "None");
                            }
                            if (audioDevice != null)
                                delegateHelper.onMyAudioSourceTypeChanged(audioDevice);
                        }
                    }
                }
            } else {
                // An unchanged result may just mean the SDK has not caught up with the route
                // change yet, so the check is repeated after a short delay.
                updateAudioSourceTypeRetryTimes++;
                mHandler.postDelayed(updateAudioSourceTypeRunnable, INTERVAL_CHECK_SCO_STATUS / 6);
            }
        }
    }
}
