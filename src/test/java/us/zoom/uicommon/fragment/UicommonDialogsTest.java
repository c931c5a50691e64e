/*
 * Shows the kit's permission, confirmation and legal-notice dialogs in a started KitTestActivity
 * and reads their titles, buttons and effects. Dialogs get their input either as a parcelable
 * under the "dialog_fragment_parameters" argument key or through static show helpers, and every
 * step is followed by idling the main looper so fragment commits and dismissals have happened. The
 * queued-confirmation tests check that each dismiss brings up the next queued message, including
 * across a stop, a timer firing while stopped and an activity recreate, and that only the final
 * dismiss finishes the activity.
 */
package us.zoom.uicommon.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.whiteboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import us.zoom.uicommon.activity.KitTestActivity;
import us.zoom.uicommon.dialog.PermissionUnableAccessDialog;
import us.zoom.uicommon.dialog.PermissionsSettingGuideDialog;

/** U1 permission unavailable, U2 settings guide, U3 queued confirmations, U4 legal notices. */
@RunWith(RobolectricTestRunner.class)
public class UicommonDialogsTest {
    private KitTestActivity activity;
    private FragmentManager fm;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(KitTestActivity.class).setup().get();
        fm = activity.getSupportFragmentManager();
    }

    /**
     * The title view is looked up under the kit's alertTitle id first and, when absent, under
     * AppCompat's, so both dialog styles can be read.
     */
    private static String title(Dialog dialog) {
        TextView title = dialog.findViewById(R.id.alertTitle);
        if (title == null) {
            title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        }
        return title.getText().toString();
    }

    @Test
    public void U1_explainsTheUnavailablePermission_andUnknownOnesClose() {
        PermissionUnableAccessDialog dialog = new PermissionUnableAccessDialog();
        Bundle args = new Bundle();
        args.putParcelable("dialog_fragment_parameters", new ZMDialogFragment.ZMDialogParam(Manifest.permission.CAMERA));
        dialog.setArguments(args);
        dialog.showNow(fm, "PermissionUnableAccessDialog");
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.zm_title_unable_access_camera), title(dialog.getDialog()));

        PermissionUnableAccessDialog unknown = new PermissionUnableAccessDialog();
        Bundle other = new Bundle();
        // A permission the dialog has no text for makes it remove itself, so nothing stays under
        // its tag.
        other.putParcelable("dialog_fragment_parameters", new ZMDialogFragment.ZMDialogParam("android.permission.VIBRATE"));
        unknown.setArguments(other);
        unknown.showNow(fm, "unknown");
        ShadowLooper.idleMainLooper();
        assertNull(fm.findFragmentByTag("unknown"));
    }

    @Test
    public void U2_settingsButtonOpensTheAppDetails() {
        PermissionsSettingGuideDialog dialog = new PermissionsSettingGuideDialog();
        Bundle args = new Bundle();
        args.putParcelable("dialog_fragment_parameters",
                new PermissionsSettingGuideDialog.PermissionArgs(new String[]{Manifest.permission.CAMERA}));
        dialog.setArguments(args);
        dialog.showNow(fm, "PermissionsSettingDlg");
        ShadowLooper.idleMainLooper();
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        assertEquals(activity.getString(R.string.zm_title_permission_setting_camera), title(alert));
        assertEquals(activity.getString(R.string.zm_btn_settings), alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Clicking Settings must start the application-details screen with a "package:" URI naming
        // this app.
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:" + activity.getPackageName(), started.getDataString());
    }

    @Test
    public void U3_confirmationsShowOneAtATime_andTheLastOneFinishes() {
        ArrayList<ContinueConfirmDialog.ConfirmInfo> queue = new ArrayList<>();
        queue.add(new ContinueConfirmDialog.ConfirmInfo("Second", 2));
        ContinueConfirmDialog.show(activity, new ContinueConfirmDialog.ConfirmInfo("Title", "First", 1), queue);
        ShadowLooper.idleMainLooper();
        // Every queued dialog uses the class name as its tag, so the same lookup finds whichever
        // one is current.
        ContinueConfirmDialog first = (ContinueConfirmDialog) fm.findFragmentByTag(ContinueConfirmDialog.class.getName());
        assertEquals("Title", title(first.getDialog()));

        first.dismissAllowingStateLoss();
        ShadowLooper.idleMainLooper();
        ContinueConfirmDialog second = (ContinueConfirmDialog) fm.findFragmentByTag(ContinueConfirmDialog.class.getName());
        // The second message comes in a new dialog instance; the activity finishes only once the
        // last queued one is dismissed.
        assertTrue(second != first);
        assertFalse(activity.isFinishing());
        second.dismissAllowingStateLoss();
        ShadowLooper.idleMainLooper();
        assertTrue("the last dismiss finishes the activity", activity.isFinishing());
    }

    @Test
    public void U3_timerAfterStateSaved_andRecreate_keepTheQueuedMessage() {
        ActivityController<KitTestActivity> controller = Robolectric.buildActivity(KitTestActivity.class).setup();
        ContinueConfirmDialog.ConfirmInfo timed = new ContinueConfirmDialog.ConfirmInfo("Timed", "First", 1);
        // The first message gets a 1000 ms timer; idling the looper by that long while stopped
        // lets it fire.
        timed.setInterval(1000);
        ArrayList<ContinueConfirmDialog.ConfirmInfo> queue = new ArrayList<>();
        queue.add(new ContinueConfirmDialog.ConfirmInfo("Next", "Second", 2));
        queue.add(new ContinueConfirmDialog.ConfirmInfo("Last", "Third", 3));
        ContinueConfirmDialog.show(controller.get(), timed, queue);
        ShadowLooper.idleMainLooper();

        // (a) The timer fires while the activity is stopped; the next message shows after resume.
        controller.pause().stop();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        controller.start().resume();
        ShadowLooper.idleMainLooper();
        FragmentManager fm1 = controller.get().getSupportFragmentManager();
        ContinueConfirmDialog next = (ContinueConfirmDialog) fm1.findFragmentByTag(ContinueConfirmDialog.class.getName());
        assertEquals("Next", title(next.getDialog()));

        // (b) After recreate, dismissing still shows the queued message.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        FragmentManager fm2 = controller.get().getSupportFragmentManager();
        ((ContinueConfirmDialog) fm2.findFragmentByTag(ContinueConfirmDialog.class.getName())).dismissAllowingStateLoss();
        ShadowLooper.idleMainLooper();
        ContinueConfirmDialog last = (ContinueConfirmDialog) fm2.findFragmentByTag(ContinueConfirmDialog.class.getName());
        assertEquals("Last", title(last.getDialog()));
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void U4_oneNoticePerType_withContinueForPolls() {
        ZMLegalNoticeAlertDialog.show(fm, ZMLegalNoticeAlertDialog.TYPE_Polling, "Polls", "Answers are shared with the host.");
        ShadowLooper.idleMainLooper();
        // Notices are looked up by type, so a Polling notice is found while no Chat notice is.
        ZMLegalNoticeAlertDialog notice = ZMLegalNoticeAlertDialog.getDialog(fm, ZMLegalNoticeAlertDialog.TYPE_Polling);
        assertNotNull(notice);
        AlertDialog alert = (AlertDialog) notice.getDialog();
        assertEquals(activity.getString(R.string.zm_btn_continue), alert.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        assertNull(ZMLegalNoticeAlertDialog.getDialog(fm, ZMLegalNoticeAlertDialog.TYPE_Chat));

        // Type 99 and a Chat notice with an empty message are both refused, so Chat is still
        // absent after idling.
        ZMLegalNoticeAlertDialog.show(fm, 99, "x", "y");
        ZMLegalNoticeAlertDialog.show(fm, ZMLegalNoticeAlertDialog.TYPE_Chat, "Chat", "");
        ShadowLooper.idleMainLooper();
        assertNull("unknown types and empty messages are refused", ZMLegalNoticeAlertDialog.getDialog(fm, ZMLegalNoticeAlertDialog.TYPE_Chat));

        // Dismiss answers true when a notice of that type is showing, and false once it is gone.
        assertTrue(ZMLegalNoticeAlertDialog.dismiss(fm, ZMLegalNoticeAlertDialog.TYPE_Polling));
        ShadowLooper.idleMainLooper();
        assertFalse(ZMLegalNoticeAlertDialog.dismiss(fm, ZMLegalNoticeAlertDialog.TYPE_Polling));
    }
}
