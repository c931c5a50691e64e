/*
 * Presents the session's audio controls. Mute, start, stop and subscribe calls pass straight to
 * the native audio helper. Speaker and output-route choices are worked out on the Android side
 * from headset state, telephony support, the audio session manager and the platform's list of
 * output devices. A listener registered at construction keeps the local user, its audio type and
 * the current output device in step with session join, leave and audio-status events. Route
 * queries and switches act only while the cached or live audio type is VOIP; otherwise they give
 * an empty list, a "None" device or a non-zero code.
 */
package us.zoom.internal;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.webrtc.voiceengine.VoiceEnginContext;

import us.zoom.androidlib.util.HeadsetUtil;
import us.zoom.internal.audio.AudioSessionMgr;
import us.zoom.internal.audio.ZmAudioStatusMgr;
import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAudioHelper;
import us.zoom.sdk.ZoomVideoSDKAudioStatus;
import us.zoom.sdk.ZoomVideoSDKSession;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.StringUtil;
import us.zoom.video_sdk.UiDisplayUtils;

public class ZoomVideoSDKAudioHelperImpl implements ZoomVideoSDKAudioHelper {
    private static final String TAG = "ZoomVideoSDKAudioHelperImpl";
    /**
     * Cached local user, set at construction or on join and cleared on leave;
     * onUserAudioStatusChanged ignores every event while it is null.
     */
    private ZoomVideoSDKUser mySelf;
    /**
     * Last known audio type of the local user. It is null outside a session, and
     * getAudioDeviceList and getUsingAudioDevice treat null like any non-VOIP type.
     */
    private ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType myAudioType;
    /**
     * Read on both join and leave. disableTelephoneMonitor only changes it outside a session, so
     * the stop on leave follows the same choice as the start on join.
     */
    private boolean isTelephoneMonitorDisabled = false;
    /**
     * Output device last reported through onMyAudioSourceTypeChanged; reset to a "None" device on
     * leave and when the user drops out of VOIP.
     */
    private ZoomVideoSDKAudioDevice mCurAudioDevice = new ZoomVideoSDKAudioDeviceImpl(ZoomVideoSDKAudioSourceType.AUDIO_SOURCE_NONE, "None");

    public ZoomVideoSDKAudioHelperImpl() {
        // Field initializers run before the constructor body, so delegate is already built when it
        // is registered here.
        ZoomVideoSDK.getInstance().addListener(delegate);
        // Taken in a session, the helper missed its join: it reads its own user as the join does.
        ZoomVideoSDKSession session = ZoomVideoSDK.getInstance().getSession();
        mySelf = session == null ? null : session.getMySelf();
        if (mySelf != null && mySelf.getAudioStatus() != null) {
            myAudioType = mySelf.getAudioStatus().getAudioType();
        }
    }

    @Override
    public int muteAudio(ZoomVideoSDKUser user) {
        // The user must be a ZoomVideoSDKUserImpl, because only its native handle can be passed to
        // the native helper; a null user fails at the handle read.
        ZoomVideoSDKUserImpl userImpl = (ZoomVideoSDKUserImpl) user;
        long pUser = userImpl.getNativeHandle();
        return IZoomVideoSDKAudioHelper.muteAudio(IZoomVideoSDK.getAudioHelper(), pUser);
    }

    @Override
    public int unMuteAudio(ZoomVideoSDKUser userInfo) {
        ZoomVideoSDKUserImpl userImpl = (ZoomVideoSDKUserImpl) userInfo;
        long pUserInfo = userImpl.getNativeHandle();
        return IZoomVideoSDKAudioHelper.unMuteAudio(IZoomVideoSDK.getAudioHelper(), pUserInfo);
    }

    @Override
    public int muteAllAudio(boolean allowUnmute) {
        return IZoomVideoSDKAudioHelper.muteAllAudio(IZoomVideoSDK.getAudioHelper(), allowUnmute);
    }

    @Override
    public int unmuteAllAudio() {
        return IZoomVideoSDKAudioHelper.unmuteAllAudio(IZoomVideoSDK.getAudioHelper());
    }

    @Override
    public int startAudio() {
        return IZoomVideoSDKAudioHelper.startAudio(IZoomVideoSDK.getAudioHelper());
    }

    @Override
    public int stopAudio() {
        return IZoomVideoSDKAudioHelper.stopAudio(IZoomVideoSDK.getAudioHelper());
    }

    @Override
    public int subscribe() {
        return IZoomVideoSDKAudioHelper.subscribe(IZoomVideoSDK.getAudioHelper());
    }

    @Override
    public int unSubscribe() {
        return IZoomVideoSDKAudioHelper.unSubscribe(IZoomVideoSDK.getAudioHelper());
    }

    @Override
    public int setSpeaker(boolean enable) {
        // Returns 1 without touching the stored preference whenever canSwitchSpeaker rejects the
        // switch.
        if (!canSwitchSpeaker()) {
            return 1;
        }
        // Stores the wanted state as 1 for speaker or 0 for not; the checkOpenLoudSpeaker call
        // that follows applies the stored preference.
        AudioSessionMgr.getInstance().setPreferedLoudSpeakerStatus(enable ? 1 : 0);
        AudioSessionMgr.getInstance().checkOpenLoudSpeaker();
        return 0;
    }

    @Override
    public boolean getSpeakerStatus() {
        // Headset audio takes priority: while a headset is routed, false is reported whatever the
        // session manager holds.
        if (HeadsetUtil.getInstance().isHeadsetAudioOn()) {
            return false;
        } else {
            return AudioSessionMgr.getInstance().getLoudSpeakerStatus();
        }
    }

    @Override
    public boolean canSwitchSpeaker() {
        // Checked first, before any session lookup: a native speaker whose name contains the
        // virtual-speaker marker blocks switching entirely.
        if (hasVirtualSpeaker()) {
            return false;
        }
        ZoomVideoSDK instance = ZoomVideoSDK.getInstance();
        ZoomVideoSDKSession session = instance.getSession();
        if (session == null) return false;
        ZoomVideoSDKUser user = session.getMySelf();
        if (user == null) return false;
        ZoomVideoSDKAudioStatus status = user.getAudioStatus();
        if (status == null) return false;

        // No switch is allowed while a phone call is off hook.
        if (ZmAudioStatusMgr.getInstance().isCallOffHook()) {
            return false;
        }

        boolean isVoip = status.getAudioType() == ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_VOIP;
        boolean isPlayerStreamDefault = VoiceEnginContext.getSelectedPlayerStreamType() == 0;
        boolean isFeatureTelephonySupported = ZmDeviceUtils.isFeatureTelephonySupported(SDKApplication.getInstance());

        HeadsetUtil headsetUtil = HeadsetUtil.getInstance();
        boolean canSwitchAudioRoute = headsetUtil.isBluetoothHeadsetOn() || headsetUtil.isWiredHeadsetOn();

        // True only when the player stream type is 0, the user is on VOIP, and either the device
        // supports telephony or a Bluetooth or wired headset is on. Example: VOIP, stream 0, no
        // telephony and a wired headset on gives true; the same with no headset gives false.
        return isPlayerStreamDefault && (isFeatureTelephonySupported || canSwitchAudioRoute) && isVoip;
    }

    /**
     * Builds the routes offered right now, in the order Bluetooth, wired, speaker, earpiece; the
     * speaker is always included. Example: Bluetooth on, no wired headset and telephony supported
     * gives [BLUETOOTH, SPEAKER_PHONE, EAR_PHONE].
     */
    private List<ZoomVideoSDKAudioHelper.ZoomVideoSDKAudioSourceType> getAudioSourceTypeList() {
        ArrayList<ZoomVideoSDKAudioHelper.ZoomVideoSDKAudioSourceType> r = new ArrayList<>();
        HeadsetUtil instance = HeadsetUtil.getInstance();
        boolean bluetooth = instance.isBluetoothHeadsetOn();
        boolean wire = instance.isWiredHeadsetOn();
        if (bluetooth) {
            r.add(ZoomVideoSDKAudioSourceType.AUDIO_SOURCE_BLUETOOTH);
        }
        if (wire) {
            r.add(ZoomVideoSDKAudioSourceType.AUDIO_SOURCE_WIRED);
        }
        r.add(ZoomVideoSDKAudioSourceType.AUDIO_SOURCE_SPEAKER_PHONE);
        // The earpiece is offered only when a context exists, telephony is supported and no wired
        // headset is plugged in.
        if (SDKApplication.getInstance() != null
                && ZmDeviceUtils.isFeatureTelephonySupported(SDKApplication.getInstance()) && !wire) {
            r.add(ZoomVideoSDKAudioSourceType.AUDIO_SOURCE_EAR_PHONE);
        }
        return r;
    }

    @Override
    public List<ZoomVideoSDKAudioDevice> getAudioDeviceList() {
        // Any non-VOIP type, null included, yields the shared immutable empty list, so callers
        // must not add to it.
        if (myAudioType != ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_VOIP) {
            Logger2.info(TAG, "getAudioDeviceList: VOIP mode, return empty list");
            return Collections.emptyList();
        }

        // The route list decides which devices appear and in what order; the platform device scan
        // below only supplies their names.
        List<ZoomVideoSDKAudioHelper.ZoomVideoSDKAudioSourceType> types = getAudioSourceTypeList();
        ArrayList<ZoomVideoSDKAudioDevice> r = new ArrayList<>();

        final Context context = SDKApplication.getInstance();
        // Each early return from here on gives an empty list even when routes were found, because
        // names cannot be looked up.
        if (context == null) {
            Logger2.info(TAG, "context == null");
            return r;
        }
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            Logger2.info(TAG, "audioManager == null");
            return r;
        }

        AudioDeviceInfo[] audioDeviceInfos = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        HashMap<ZoomVideoSDKAudioHelper.ZoomVideoSDKAudioSourceType, String> productNameMap = new HashMap<ZoomVideoSDKAudioHelper.ZoomVideoSDKAudioSourceType, String>();
        if (audioDeviceInfos == null) {
            Logger2.info(TAG, "audioDeviceInfos == null");
            return r;
        }
        // Each platform output type maps to one route, and only the first device found for a route
        // names it. A blank product name becomes the route's enum name. A null product name stores
        // nothing, so the fallback in the second loop applies.
        for (AudioDeviceInfo audioDeviceInfo : audioDeviceInfos) {
            if (audioDeviceInfo == null) {
                Logger2.info(TAG, "audioDeviceInfo == null");
                continue;
            }
            switch (audioDeviceInfo.getType()) {
                case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                    ZoomVideoSDKAudioHelper.ZoomVideoSDKAudioSourceType audioSourceType = ZoomVideoSDKAudioSourceType.AUDIO_SOURCE_EAR_PHONE;
                    if (!productNameMap.containsKey(audioSourceType)) {
                        CharSequence productName = audioDeviceInfo.getProductName();
                        if (productName != null) {
                            String productNameStr = productName.toString();
                            if (StringUtil.isEmptyOrNull(productNameStr)) {
                                productNameStr = audioSourceType.name();
                            }
                            productNameMap.put(audioSourceType, productNameStr);
                        }
                    }

                    break;
                case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                    audioSourceType = ZoomVideoSDKAudioSourceType.AUDIO_SOURCE_SPEAKER_PHONE;
                    if (!productNameMap.containsKey(audioSourceType)) {
                        CharSequence productName = audioDeviceInfo.getProductName();
                        if (productName != null) {
                            String productNameStr = productName.toString();
                            if (StringUtil.isEmptyOrNull(productNameStr)) {
                                productNameStr = audioSourceType.name();
                            }
                            productNameMap.put(audioSourceType, productNameStr);
                        }
                    }
                    break;
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                    audioSourceType = ZoomVideoSDKAudioSourceType.AUDIO_SOURCE_BLUETOOTH;
                    if (!productNameMap.containsKey(audioSourceType)) {
                        CharSequence productName = audioDeviceInfo.getProductName();
                        if (productName != null) {
                            String productNameStr = productName.toString();
                            if (StringUtil.isEmptyOrNull(productNameStr)) {
                                productNameStr = audioSourceType.name();
                            }
                            productNameMap.put(audioSourceType, productNameStr);
                        }
                    }
                    break;
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                // USB devices and headsets also name the wired route, so a USB device can supply
                // the wired name even though the wired route itself came from HeadsetUtil.
                case AudioDeviceInfo.TYPE_USB_DEVICE:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                    audioSourceType = ZoomVideoSDKAudioSourceType.AUDIO_SOURCE_WIRED;
                    if (!productNameMap.containsKey(audioSourceType)) {
                        CharSequence productName = audioDeviceInfo.getProductName();
                        if (productName != null) {
                            String productNameStr = productName.toString();
                            if (StringUtil.isEmptyOrNull(productNameStr)) {
                                productNameStr = audioSourceType.name();
                            }
                            productNameMap.put(audioSourceType, productNameStr);
                        }
                    }
                    break;
            }
        }

        // Emits one device per listed route, named from the scan or else by enum name. Example:
        // routes [WIRED, SPEAKER_PHONE], where the scan found only a built-in speaker named X,
        // give WIRED named "AUDIO_SOURCE_WIRED" and SPEAKER_PHONE named X.
        for (ZoomVideoSDKAudioHelper.ZoomVideoSDKAudioSourceType type : types) {
            switch (type) {
                case AUDIO_SOURCE_EAR_PHONE:
                    type = ZoomVideoSDKAudioSourceType.AUDIO_SOURCE_EAR_PHONE;
                    String productNameEarPhone = productNameMap.get(type);
                    if (StringUtil.isEmptyOrNull(productNameEarPhone)) {
                        productNameEarPhone = type.name();
                    }
                    r.add(new ZoomVideoSDKAudioDeviceImpl(type, productNameEarPhone));
                    break;
                case AUDIO_SOURCE_BLUETOOTH:
                    type = ZoomVideoSDKAudioSourceType.AUDIO_SOURCE_BLUETOOTH;
                    String productNameBt = productNameMap.get(type);
                    if (StringUtil.isEmptyOrNull(productNameBt)) {
                        productNameBt = type.name();
                    }
                    r.add(new ZoomVideoSDKAudioDeviceImpl(type, productNameBt));
                    break;
                case AUDIO_SOURCE_WIRED:
                    type = ZoomVideoSDKAudioSourceType.AUDIO_SOURCE_WIRED;
                    String productNameWired = productNameMap.get(type);
                    if (StringUtil.isEmptyOrNull(productNameWired)) {
                        productNameWired = type.name();
                    }
                    r.add(new ZoomVideoSDKAudioDeviceImpl(type, productNameWired));
                    break;
                case AUDIO_SOURCE_SPEAKER_PHONE:
                    type = ZoomVideoSDKAudioSourceType.AUDIO_SOURCE_SPEAKER_PHONE;
                    String productNameSpeaker = productNameMap.get(type);
                    if (StringUtil.isEmptyOrNull(productNameSpeaker)) {
                        productNameSpeaker = type.name();
                    }
                    r.add(new ZoomVideoSDKAudioDeviceImpl(type, productNameSpeaker));
                    break;
            }
        }
        return r;
    }

    @Override
    public ZoomVideoSDKAudioDevice getUsingAudioDevice() {
        // Outside VOIP, including before any join, a new "None" device is returned instead of the
        // cached mCurAudioDevice.
        if (myAudioType != ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_VOIP) {
            return new ZoomVideoSDKAudioDeviceImpl(ZoomVideoSDKAudioSourceType.AUDIO_SOURCE_NONE, "None");
        }
        return mCurAudioDevice;
    }

    public boolean hasVirtualSpeaker() {
        // Asks the native helper for speaker ids and looks up each one's name; a null list counts
        // as no virtual speaker.
        List<Long> speakerIds = IZoomVideoSDKAudioHelper.getSpeakerList(IZoomVideoSDK.getAudioHelper());
        if (speakerIds != null) {
            for (long speakId : speakerIds) {
                String deviceName = IZoomVideoSDKSpeakerDevice.getDeviceName(speakId);
                if (deviceName != null && deviceName.contains("zoom_virtual_speaker")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int switchToAudioSourceType(ZoomVideoSDKAudioDevice audioSourceType) {

        // The checks run in this order: a null or unlisted route gives 7; an off-hook call or
        // unsupported routing gives 1; a missing session, user or status gives 3; a non-VOIP user
        // gives 1.
        if (audioSourceType == null) {
            return 7;
        }

        ZoomVideoSDKAudioSourceType type = audioSourceType.getAudioSourceType();

        // A route is accepted only if getAudioSourceTypeList offers it now, so, for example, the
        // earpiece is refused while a wired headset is plugged in.
        List<ZoomVideoSDKAudioHelper.ZoomVideoSDKAudioSourceType> supported = getAudioSourceTypeList();
        if (!supported.contains(type)) {
            return 7;
        }

        if (ZmAudioStatusMgr.getInstance().isCallOffHook()) {
            Logger2.error(TAG, "call off hook, can not switch audio source");
            return 1;
        }

        AudioSessionMgr instance = AudioSessionMgr.getInstance();

        boolean isPlayerStreamDefault = VoiceEnginContext.getSelectedPlayerStreamType() == 0;
        boolean isFeatureTelephonySupported = ZmDeviceUtils.isFeatureTelephonySupported(SDKApplication.getInstance());
        HeadsetUtil headsetUtil = HeadsetUtil.getInstance();
        boolean canSwitchAudioRoute = headsetUtil.isBluetoothHeadsetOn() || headsetUtil.isWiredHeadsetOn();

        // The same stream-type and telephony-or-headset test as in canSwitchSpeaker, applied here
        // because this path does not call it.
        if (!isPlayerStreamDefault || (!isFeatureTelephonySupported && !canSwitchAudioRoute)) {
            return 1;
        }
        ZoomVideoSDK sdk = ZoomVideoSDK.getInstance();
        ZoomVideoSDKSession session = sdk.getSession();
        if (session == null) return 3;
        ZoomVideoSDKUser user = session.getMySelf();
        if (user == null) return 3;
        ZoomVideoSDKAudioStatus status = user.getAudioStatus();
        if (status == null) return 3;

        if (status.getAudioType() == ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_VOIP) {
            // Bluetooth with a live headset, wired and earpiece all turn the loudspeaker
            // preference off; any other accepted route, which leaves the speaker, turns it on.
            if ((type == ZoomVideoSDKAudioSourceType.AUDIO_SOURCE_BLUETOOTH && headsetUtil.isBluetoothHeadsetOn())
                    || type == ZoomVideoSDKAudioSourceType.AUDIO_SOURCE_WIRED
                    || type == ZoomVideoSDKAudioSourceType.AUDIO_SOURCE_EAR_PHONE) {
                instance.setPreferedLoudSpeakerStatus(0);
            } else {
                instance.setPreferedLoudSpeakerStatus(1);
            }
            // The route is passed as its enum ordinal, so the order of the
            // ZoomVideoSDKAudioSourceType constants must match what changeAudioOutput expects.
            // mCurAudioDevice is not updated here; only onMyAudioSourceTypeChanged sets it.
            instance.changeAudioOutput(type.ordinal(), false);
            return 0;
        }
        return 1;
    }

    @Override
    public int disableTelephoneMonitor(boolean disable) {
        // Accepted only while not in a session; inside one it returns 1 and keeps the old flag.
        if (ZoomVideoSDK.getInstance().isInSession()) {
            return 1;
        }
        isTelephoneMonitorDisabled = disable;
        return 0;
    }


    /**
     *  Indicate whether the audio telephone monitoring is disabled in the current session.
     *  @return {@code true} if the telephone monitor is disabled, otherwise {@code false}.
     */
    @Override
    public boolean isTelephoneMonitorDisabled() {
        return isTelephoneMonitorDisabled;
    }

    /**
     * Session listener through which all join, leave and audio-status updates reach this helper's
     * cached user, type and device.
     */
    SimpleZoomVideoSDKDelegate delegate = new SimpleZoomVideoSDKDelegate() {
        @Override
        public void onSessionJoin() {
            if (!isTelephoneMonitorDisabled) {
                ZmAudioStatusMgr.getInstance().startTelephoneMonitoring();
            }

            // Refreshes the cached user and type first, then applies the stored loudspeaker
            // preference if the user joined on VOIP.
            ZoomVideoSDKSession session = ZoomVideoSDK.getInstance().getSession();
            if (session == null) return;
            mySelf = session.getMySelf();
            // A null audio status leaves myAudioType at its previous value.
            if (mySelf != null && mySelf.getAudioStatus() != null) {
                myAudioType = mySelf.getAudioStatus().getAudioType();
            }
            if (myAudioType == ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_VOIP) {
                AudioSessionMgr.getInstance().checkOpenLoudSpeaker();
            }

        }

        @Override
        public void onSessionLeave() {
            if (!isTelephoneMonitorDisabled) {
                ZmAudioStatusMgr.getInstance().stopListenPhoneState();
            }
            // Clears the speaker preference, stops any Bluetooth headset link and resets the
            // cached user, type and device, returning the helper to its pre-join state.
            AudioSessionMgr.getInstance().resetPreferedLoudSpeakerStatus();
            AudioSessionMgr.getInstance().stopBluetoothHeadset();
            mCurAudioDevice = new ZoomVideoSDKAudioDeviceImpl(ZoomVideoSDKAudioSourceType.AUDIO_SOURCE_NONE, "None");
            mySelf = null;
            myAudioType = null;
            UiDisplayUtils.stopProximityScreenOffWakeLock();
        }

        @Override
        public void onUserAudioStatusChanged(ZoomVideoSDKAudioHelper audioHelper, List<ZoomVideoSDKUser> userList) {
            // Reacts only to events whose list contains the cached local user, so matching depends
            // on the user's equals.
            if (userList == null || mySelf == null || !userList.contains(mySelf)) return;
            ZoomVideoSDKAudioStatus status = mySelf.getAudioStatus();
            if (status == null) return;
            ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType old = myAudioType;
            myAudioType = status.getAudioType();
            // Entering VOIP applies the loudspeaker preference. Leaving VOIP undoes the route as a
            // session leave does, but keeps the telephone monitor running. Example: a null type
            // becoming VOIP calls checkOpenLoudSpeaker; VOIP staying VOIP does nothing.
            if (old != ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_VOIP && myAudioType == ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_VOIP) {
                AudioSessionMgr.getInstance().checkOpenLoudSpeaker();
            } else if (old == ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_VOIP && myAudioType != ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_VOIP) {
                AudioSessionMgr.getInstance().resetPreferedLoudSpeakerStatus();
                AudioSessionMgr.getInstance().stopBluetoothHeadset();
                mCurAudioDevice = new ZoomVideoSDKAudioDeviceImpl(ZoomVideoSDKAudioSourceType.AUDIO_SOURCE_NONE, "None");
            }
        }

        @Override
        public void onMyAudioSourceTypeChanged(ZoomVideoSDKAudioDevice currentDevice) {
            // The only place the cached device takes a real route; getUsingAudioDevice returns it
            // while the user is on VOIP.
            mCurAudioDevice = currentDevice;
        }
    };

    @Override
    public int allowAudioUnmutedBySelf(boolean allow) {
        return IZoomVideoSDKAudioHelper.allowAudioUnmutedBySelf(IZoomVideoSDK.getAudioHelper(), allow);
    }

    /**
     * Value pairing a route with a display name.
     */
    public static class ZoomVideoSDKAudioDeviceImpl implements ZoomVideoSDKAudioDevice {
        private final ZoomVideoSDKAudioSourceType mAudioSourceType;
        private final String mAudioName;

        public ZoomVideoSDKAudioDeviceImpl(ZoomVideoSDKAudioSourceType audioSourceType, String audioName) {
            mAudioName = audioName;
            mAudioSourceType = audioSourceType;
        }

        @Override
        public String getAudioName() {
            return mAudioName;
        }

        @Override
        public ZoomVideoSDKAudioSourceType getAudioSourceType() {
            return mAudioSourceType;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ZoomVideoSDKAudioDeviceImpl)) return false;
            // Equality and hash look only at the route, so two devices with the same route but
            // different names are equal; for example, a list's contains finds a device by route
            // whatever its name.
            return mAudioSourceType == ((ZoomVideoSDKAudioDeviceImpl) obj).mAudioSourceType;
        }

        @Override
        public int hashCode() {
            return mAudioSourceType == null ? 0 : mAudioSourceType.hashCode();
        }
    }
}
