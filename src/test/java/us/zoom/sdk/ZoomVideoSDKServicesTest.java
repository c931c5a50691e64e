/*
 * Tests the phone, voice interpretation and broadcast streaming helpers after a join, with each
 * test filling SessionCore's lists and flags to play the server. listen registers a second
 * listener that writes one line per phone, interpretation, broadcast-start and viewer-status
 * callback to events, separate from heard. It is registered after the join, so join events never
 * land there. Asynchronous results are checked only after idle.
 */
package us.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.norrerel.nativecore.SessionCore;

import us.zoom.internal.SimpleZoomVideoSDKDelegate;

/** S21, S22, S23, S24: phone, voice interpretation and broadcast streaming, with the server played by the test. */
public class ZoomVideoSDKServicesTest extends SessionTestBase {
    /**
     * An instance field, so each test method starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private void listen() {
        sdk.addListener(new SimpleZoomVideoSDKDelegate() {
            @Override
            public void onInviteByPhoneStatus(ZoomVideoSDKPhoneStatus status, ZoomVideoSDKPhoneFailedReason reason) {
                events.add("phone " + status);
            }

            @Override
            public void onVoiceInterpretationReady() {
                events.add("interpretation ready");
            }

            @Override
            public void onStartBroadcastResponse(boolean success, String channel) {
                events.add("broadcast " + channel);
            }

            @Override
            public void onStreamingJoinStatusChanged(ZoomVideoSDKStreamingJoinStatus status) {
                events.add("viewer " + status);
            }
        });
    }

    @Test
    public void S21_dialInNumbersAndAnInviteByPhone() {
        // Filled before the join; the helper's lists then hold exactly these entries, one dial-in
        // number and one country.
        core().dialInNumbers.add(new SessionCore.DialInNumber(new String[]{"DE", "+49", "Germany"}, "4930123", "+49 30 123", 1, false));
        core().callOutCountries.add(new SessionCore.Country("DE", "Germany", "+49"));
        join("standup", "Ana");
        listen();
        ZoomVideoSDKPhoneHelper phone = sdk.getPhoneHelper();
        List<ZoomVideoSDKSessionDialInNumberInfo> numbers = phone.getSessionDialInNumbers();
        assertEquals(1, numbers.size());
        assertEquals("+49 30 123", numbers.get(0).getDisplayNumber());
        assertEquals(ZoomVideoSDKSessionDialInNumberInfo.ZoomVideoSDKDialInNumType.ZoomVideoSDKDialInNumType_Toll, numbers.get(0).getType());
        assertEquals("Germany", phone.getSupportCountryInfo().get(0).getCountryName());
        // The status is Calling right away, without idling; the Calling and Canceled events are
        // both checked only after idle.
        assertEquals(0, phone.inviteByPhone("+49", "301234567", "Bo"));
        assertEquals(ZoomVideoSDKPhoneStatus.PhoneStatus_Calling, phone.getInviteByPhoneStatus());
        assertEquals(0, phone.cancelInviteByPhone());
        idle();
        assertEquals(List.of("phone PhoneStatus_Calling", "phone PhoneStatus_Canceled"), events);
    }

    @Test
    public void phone_invitesOnlyANumberToACountryTheServerCalls() {
        core().callOutCountries.add(new SessionCore.Country("DE", "Germany", "+49"));
        join("standup", "Ana");
        ZoomVideoSDKPhoneHelper phone = sdk.getPhoneHelper();
        assertTrue(phone.isSupportPhoneFeature());
        // A number containing a hyphen is an invalid parameter, while a well-formed number to +33,
        // which is not in callOutCountries, gets the phone error; neither call moves the status
        // off None.
        assertEquals(ZoomVideoSDKErrors.Errors_Invalid_Parameter, phone.inviteByPhone("+49", "30-123", "Bo"));
        assertEquals(ZoomVideoSDKErrors.Errors_Session_Phone_Error, phone.inviteByPhone("+33", "301234567", "Bo"));
        assertEquals(ZoomVideoSDKPhoneStatus.PhoneStatus_None, phone.getInviteByPhoneStatus());
    }

    @Test
    public void S22_voiceInterpretationLanguages() {
        core().interpretationLanguages.add(new SessionCore.Language(1, "English", null));
        core().interpretationLanguages.add(new SessionCore.Language(2, "Deutsch", null));
        join("standup", "Ana");
        listen();
        ZoomVideoSDKVoiceInterpretationHelper vi = sdk.getVoiceInterpretationHelper();
        // Interpretation is enabled because the core holds languages.
        assertTrue(vi.isVoiceInterpretationEnabled());
        List<ZoomVideoSDKVoiceInterpretationHelper.IVoiceInterpretationLanguage> speaking = vi.getMySpeakingLanguageList();
        assertEquals(2, speaking.size());
        assertEquals(0, vi.setMySpeakingLanguage(speaking.get(0)));
        List<ZoomVideoSDKVoiceInterpretationHelper.IVoiceInterpretationLanguage> listening = vi.getTranslatedLanguagesList();
        // Once English is set as the spoken language, only Deutsch is offered for listening: the
        // spoken language is left out of the translated list.
        assertEquals(1, listening.size());
        assertEquals("Deutsch", listening.get(0).getLanguageName());
        assertEquals(0, vi.setTranslatedLanguage(listening.get(0)));
        // ID 2 is Deutsch, as added above.
        assertEquals(2, vi.getTranslatedLanguage().getLanguageID());
        assertEquals(0, vi.startVoiceInterpretation());
        idle();
        assertTrue(vi.isVoiceInterpretationStarted());
        // The ready event arrives only after idle, and it is the only line listen recorded.
        assertEquals(List.of("interpretation ready"), events);
    }

    @Test
    public void interpretation_listensToAnotherLanguageThanSpoken_andNeedsTheServersLanguages() {
        join("standup", "Ana");
        ZoomVideoSDKVoiceInterpretationHelper vi = sdk.getVoiceInterpretationHelper();
        // With no languages in the core, interpretation is not enabled and
        // startVoiceInterpretation returns 1.
        assertFalse(vi.isVoiceInterpretationEnabled());
        assertEquals(1, vi.startVoiceInterpretation());
        // Languages added after the join are still seen by the helper.
        core().interpretationLanguages.add(new SessionCore.Language(1, "English", null));
        ZoomVideoSDKVoiceInterpretationHelper.IVoiceInterpretationLanguage english = vi.getMySpeakingLanguageList().get(0);
        vi.setMySpeakingLanguage(english);
        // Choosing the spoken language as the translated language is refused with 7.
        assertEquals(7, vi.setTranslatedLanguage(english));
    }

    @Test
    public void S23_S24_theHostBroadcastsAndAViewerJoinsTheChannel() {
        // Without this flag, as the last test shows, canStartBroadcast is false and startBroadcast
        // returns 1.
        core().broadcastSupported = true;
        join("standup", "Ana");
        listen();
        ZoomVideoSDKBroadcastStreamingController controller = sdk.getBroadcastStreamingController();
        assertTrue(controller.canStartBroadcast());
        assertEquals(0, controller.startBroadcast());
        idle();
        // The channel is whatever the core created for the broadcast; the start response carries
        // the same value.
        String channel = core().broadcastChannel;
        // get(0) relies on the start response being the first line that listen records.
        assertEquals("broadcast " + channel, events.get(0));
        ZoomVideoSDKBroadcastStreamingViewer viewer = sdk.getBroadcastStreamingViewer();
        ZoomVideoSDKSteamingJoinContext joinContext = new ZoomVideoSDKSteamingJoinContext();
        joinContext.token = "viewer.token.sig";
        joinContext.channelID = channel;
        assertEquals(0, viewer.joinStreaming(joinContext));
        // Joining a known channel sets Joined at once, without idling.
        assertEquals(ZoomVideoSDKStreamingJoinStatus.ZoomVideoSDKStreamingJoinStatus_Joined, viewer.getStreamingJoinStatus());
        assertEquals(0, viewer.leaveStreaming());
        assertEquals(0, controller.stopBroadcast(channel));
        idle();
        // After stopping, a new broadcast can start again.
        assertTrue(controller.canStartBroadcast());
        // The last event is the viewer's Left status from leaveStreaming.
        assertEquals("viewer ZoomVideoSDKStreamingJoinStatus_Left", events.get(events.size() - 1));
    }

    @Test
    public void broadcast_aViewerOfAnUnknownChannelFails_andOnlyAHostOnASupportingServerBroadcasts() {
        join("standup", "Ana");
        assertFalse(sdk.getBroadcastStreamingController().canStartBroadcast());
        assertEquals(1, sdk.getBroadcastStreamingController().startBroadcast());
        ZoomVideoSDKSteamingJoinContext joinContext = new ZoomVideoSDKSteamingJoinContext();
        joinContext.token = "viewer.token.sig";
        joinContext.channelID = "nowhere";
        sdk.getBroadcastStreamingViewer().joinStreaming(joinContext);
        // An unknown channel leaves the viewer Failed, checked right after the call without
        // idling.
        assertEquals(ZoomVideoSDKStreamingJoinStatus.ZoomVideoSDKStreamingJoinStatus_Failed, sdk.getBroadcastStreamingViewer().getStreamingJoinStatus());
    }
}
