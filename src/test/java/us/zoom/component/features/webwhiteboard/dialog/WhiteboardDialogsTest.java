/*
 * Drives the whiteboard's open tip, switch tip and open-type action sheet inside a joined session
 * and a Robolectric activity. joinAndOpen must run first in each test, since it joins the session
 * and sets the activity field that the launcher, the dialogs and the string lookups all use.
 * Dialogs are found by fragment tag through dialogOf, and titleOf reads the AlertDialog's title
 * view. After each launch or button click the test calls idle() before checking, so work posted to
 * the main thread has run; showNow is the exception, as it adds the fragment synchronously.
 */
package us.zoom.component.features.webwhiteboard.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.whiteboard.R;

import org.junit.Test;
import org.norrerel.nativecore.WhiteboardCore;
import org.robolectric.Robolectric;

import us.zoom.sdk.SessionTestBase;
import us.zoom.sdk.ZoomVideoSDKWhiteboardStatus;
import us.zoom.uicommon.activity.KitTestActivity;
import us.zoom.whiteboard.ColoredLinkSpan;
import us.zoom.whiteboard.WbMenuItem;
import us.zoom.whiteboard.WebWbIntent;

/** The whiteboard's tip dialogs and its action sheet, in a session on the native-core stand-in. */
public class WhiteboardDialogsTest extends SessionTestBase {
    /**
     * Null until joinAndOpen builds it; it is set again in each test, not once per class.
     */
    KitTestActivity activity;

    /**
     * The session is joined before the activity is built, so the activity starts with the session
     * already present. The returned manager hosts every dialog checked here.
     */
    FragmentManager joinAndOpen() {
        join("room", "alice");
        activity = Robolectric.buildActivity(KitTestActivity.class).setup().get();
        return activity.getSupportFragmentManager();
    }

    /**
     * Throws NullPointerException when no fragment has the tag, because getDialog is then called
     * on a null result; for that reason the tests check absence with findFragmentByTag directly.
     */
    static AlertDialog dialogOf(FragmentManager fm, String tag) {
        return (AlertDialog) ((androidx.fragment.app.DialogFragment) fm.findFragmentByTag(tag)).getDialog();
    }

    static String titleOf(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** C3: the host whose own share runs gets the continue tip, whose Continue stops that share; others get the host-only tip. */
    @Test
    public void c3_openTipDependsOnHostAndOwnShare() {
        FragmentManager fm = joinAndOpen();
        WebWbIntent.WebWbLauncher.INSTANCE.launch(activity);
        idle();
        // With no own share running, a launch shows no open tip at all.
        assertNull(fm.findFragmentByTag("ZmOpenWhiteboardTipDialog"));

        assertEquals(0, sdk.getShareHelper().startShareView(new View(activity)));
        assertTrue(sdk.getShareHelper().isSharingOut());
        WebWbIntent.WebWbLauncher.INSTANCE.launch(activity);
        idle();
        AlertDialog continueTip = dialogOf(fm, "ZmOpenWhiteboardTipDialog");
        assertEquals(activity.getString(R.string.zm_dashboard_open_tip_share_to_wb_host_296308), titleOf(continueTip));
        // Clicking Continue must both stop the own share and dismiss the tip, as the next two
        // checks require.
        continueTip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(sdk.getShareHelper().isSharingOut());
        assertNull(fm.findFragmentByTag("ZmOpenWhiteboardTipDialog"));

        // The host flag is cleared in the core's session directly. The share was already stopped
        // above, so this launch shows the host-only tip.
        core().session.myself.host = false;
        WebWbIntent.WebWbLauncher.INSTANCE.launch(activity);
        idle();
        assertEquals(activity.getString(R.string.zm_dashboard_open_tip_ban_share_296308), titleOf(dialogOf(fm, "ZmOpenWhiteboardTipDialog")));
    }

    /** C4: the switch tip links to the whiteboard settings, and "don't show again" reaches the core. */
    @Test
    public void c4_switchTipLinksToSettingsAndDontShowReachesTheCore() {
        FragmentManager fm = joinAndOpen();
        ZmSwitchOldWbTipDialog tip = new ZmSwitchOldWbTipDialog();
        tip.setArguments(new Bundle());
        // showNow adds the fragment synchronously, so the dialog can be read here without an idle
        // call.
        tip.showNow(fm, "ZmSwitchOldWbTipDialog");
        AlertDialog dialog = dialogOf(fm, "ZmSwitchOldWbTipDialog");
        TextView message = dialog.findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        // Exactly one link span must lie in the message. Calling its onClick starts a VIEW intent,
        // which Robolectric records on the activity's shadow.
        ColoredLinkSpan[] links = text.getSpans(0, text.length(), ColoredLinkSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(message);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, settings.getAction());
        assertEquals("https://example.org/profile/setting?tab=meeting#whiteboard", settings.getDataString());

        // The flag must still be false before the click, so the later true can come only from the
        // positive button.
        assertFalse(WhiteboardCore.get().classicTipHidden);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(WhiteboardCore.get().classicTipHidden);
    }

    /** C5: the action sheet offers a new whiteboard, which starts the own share, or an existing one, which opens the dashboard. */
    @Test
    public void c5_actionSheetStartsANewWhiteboardOrOpensTheDashboard() {
        FragmentManager fm = joinAndOpen();
        WhiteboardCore.get().serverUrl = "https://wb.example.com/wb";
        ZmOpenWbTypeActionSheet sheet = new ZmOpenWbTypeActionSheet();
        sheet.show(fm, "ZmOpenWbTypeActionSheet");
        idle();
        // The adapter is read after idle, once the sheet has built its menu. It must hold exactly
        // the new and the existing entries, in that order.
        assertEquals(2, sheet.mMenuAdapter.getItemCount());
        WbMenuItem newBoard = (WbMenuItem) sheet.mMenuAdapter.items.get(0);
        WbMenuItem existing = (WbMenuItem) sheet.mMenuAdapter.items.get(1);
        // Each item's string form and id are joined into one string, so a wrong label or a wrong
        // id fails the same check.
        assertEquals(activity.getString(R.string.zm_wb_type_new_whiteboard_694664) + " 154", newBoard + " " + newBoard.id);
        assertEquals(activity.getString(R.string.zm_wb_type_exist_whiteboard_694664) + " 155", existing + " " + existing.id);
        assertTrue(sheet.onActionClick(newBoard));
        assertEquals(ZoomVideoSDKWhiteboardStatus.WhiteboardStatus_Started, sdk.getSession().getMySelf().getWhiteboardStatus());
        assertTrue(sheet.onActionClick(existing));
        assertEquals(1, WhiteboardCore.get().dashboardRequests);
        // onActionClick returns true for both menu items and false for any other object, here a
        // plain string.
        assertFalse(sheet.onActionClick("other"));
    }
}
