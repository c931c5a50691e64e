/*
 * Tests a container dialog fragment that opens a page fragment from its class name inside its
 * child fragment manager, stacks further pages on a back stack, and routes fragment results, along
 * with the static ZMDialogFragment helpers shouldShow and dismiss and the self-closing empty
 * dialog. Each test gets a fresh activity from setUp and shows the container through showAsDialog.
 * It idles the main looper so transactions commit, then finds the container by its class-name tag
 * and the top page by the dialogFragmentContainer id. Page records the request codes it receives
 * in onActivityResult, so result routing to a requester can be checked.
 */
package us.zoom.uicommon.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.whiteboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import us.zoom.uicommon.activity.KitTestActivity;

/** U5: the container dialog opens a fragment by class name, stacks more, and hands results back; ZMDialogFragment's rules. */
@RunWith(RobolectricTestRunner.class)
public class ZmContainerDialogFragmentTest {
    /**
     * Rebuilt in setUp for every test, so no fragment state carries over between tests.
     */
    private KitTestActivity activity;
    private FragmentManager fm;

    /** The page opened inside the container. */
    public static class Page extends ZMDialogFragment {
        /**
         * Request codes in the order onActivityResult received them.
         */
        final List<Integer> results = new ArrayList<>();

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            // Null arguments give empty text, so a Page can be shown or appended without
            // arguments.
            view.setText(getArguments() == null ? "" : getArguments().getString("title"));
            return view;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            // Only the request code is kept; result code and data are ignored.
            results.add(requestCode);
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(KitTestActivity.class).setup().get();
        fm = activity.getSupportFragmentManager();
    }

    private ZmContainerDialogFragment container() {
        // The container is registered under its own class name as tag; this returns null when none
        // is shown or after it has closed.
        return (ZmContainerDialogFragment) fm.findFragmentByTag(ZmContainerDialogFragment.class.getName());
    }

    @Test
    public void U5_opensTheFragmentByName_stacksMore_andPopsBack() {
        Bundle args = new Bundle();
        args.putString("title", "First");
        // The page is named by class-name string; the container creates it and gives it args,
        // whose title the page then shows.
        ZmContainerDialogFragment.showAsDialog(fm, Page.class.getName(), args);
        ShadowLooper.idleMainLooper();
        ZmContainerDialogFragment container = container();
        assertNotNull(container);
        assertTrue(container.getDialog().isShowing());
        FragmentManager inner = container.getChildFragmentManager();
        // Pages live in the container's child manager, not the activity's, so they are looked up
        // there.
        Page first = (Page) inner.findFragmentById(R.id.dialogFragmentContainer);
        assertEquals("First", ((TextView) first.requireView()).getText().toString());
        assertSame(container, first.getContainer());

        // Only one container at a time.
        ZmContainerDialogFragment.showAsDialog(fm, Page.class.getName(), null);
        // Only fragments added directly to the activity's manager are counted, so pages nested
        // inside the container are not.
        assertEquals(1, countContainers());

        Page second = new Page();
        second.setArguments(new Bundle());
        // The second page has arguments and is added with false; once it is on top the container
        // reports not cancelable and the inner back stack has one entry.
        container.appendFragment(second, false);
        ShadowLooper.idleMainLooper();
        assertSame(second, inner.findFragmentById(R.id.dialogFragmentContainer));
        assertEquals(1, inner.getBackStackEntryCount());
        assertFalse("the fragment on top is not cancelable", container.isCancelable());

        // Finishing the top page pops it; the first page is on top again and the container becomes
        // cancelable again.
        second.finishFragment(false);
        ShadowLooper.idleMainLooper();
        assertSame(first, inner.findFragmentById(R.id.dialogFragmentContainer));
        assertTrue(container.isCancelable());
        // Finishing the last page dismisses the container itself, so the tag lookup returns null.
        first.finishFragment(false);
        ShadowLooper.idleMainLooper();
        assertNull(container());
    }

    @Test
    public void appendedWithoutArguments_isNotCancelable_andOneBackPressPopsOneLevel() {
        ZmContainerDialogFragment.showAsDialog(fm, Page.class.getName(), new Bundle());
        ShadowLooper.idleMainLooper();
        ZmContainerDialogFragment container = container();
        FragmentManager inner = container.getChildFragmentManager();
        Page second = new Page();
        // This page has no arguments at all, yet the false flag still makes the container not
        // cancelable.
        container.appendFragment(second, false);
        ShadowLooper.idleMainLooper();
        assertFalse("the flag is kept without arguments", container.isCancelable());

        // A third page, added with true, makes two back stack entries before the back key is sent.
        container.appendFragment(new Page(), true);
        ShadowLooper.idleMainLooper();
        assertEquals(2, inner.getBackStackEntryCount());
        Dialog dialog = container.getDialog();
        // Dialog acts on back at key-up after a tracked key-down, so both events are sent; one
        // press pops only the top page and leaves second showing.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertEquals(1, inner.getBackStackEntryCount());
        assertSame(second, inner.findFragmentById(R.id.dialogFragmentContainer));
    }

    private int countContainers() {
        int n = 0;
        // getFragments lists only fragments added to this manager, not their children.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof ZmContainerDialogFragment) n++;
        }
        return n;
    }

    @Test
    public void resultsGoToTheActivity_orToTheFragmentBelow_orToTheRequester() {
        ZmContainerDialogFragment.showAsDialog(fm, Page.class.getName(), new Bundle());
        ShadowLooper.idleMainLooper();
        ZmContainerDialogFragment container = container();
        Page first = (Page) container.getChildFragmentManager().findFragmentById(R.id.dialogFragmentContainer);
        List<String> received = new ArrayList<>();
        // The listener's lifecycle owner is the resumed activity, so results are delivered at
        // once.
        fm.setFragmentResultListener("pick", activity, (key, bundle) -> received.add(bundle.getString("v")));
        Bundle result = new Bundle();
        result.putString("v", "red");
        // True means the result under "pick" was handed on; received is checked right away with no
        // idling, so delivery is synchronous.
        assertTrue(container.setFragmentResult("pick", result, first));
        assertEquals(List.of("red"), received);
        // The refused call leaves received unchanged.
        assertFalse("an empty key is refused", container.setFragmentResult("", result, first));

        // The requester registers under its id and gets the result as onActivityResult.
        assertTrue(FragmentResultHandler.registerFragmentResultObserver(first, first.getFragmentResultTargetId()));
        Page picker = new Page();
        Bundle pickerArgs = new Bundle();
        // The picker's arguments carry the requester's target id and request code 7; its result is
        // delivered to first's onActivityResult with that code.
        FragmentResultHandler.putFragmentRequestInfo(pickerArgs, first.getFragmentResultTargetId(), 7);
        picker.setArguments(pickerArgs);
        container.appendFragment(picker);
        ShadowLooper.idleMainLooper();
        // No idling is needed here: 7 is already in first.results when checked.
        assertTrue(FragmentResultHandler.setFragmentResult(picker, new Bundle()));
        assertEquals(List.of(7), first.results);

        // The appended page's result reaches the page below it when that page comes back.
        first.getParentFragmentManager().setFragmentResultListener("colour", first, (key, bundle) -> received.add(bundle.getString("v")));
        result.putString("v", "blue");
        assertTrue(container.setFragmentResult("colour", result, picker));
        // Popping picker and idling brings first back, after which its listener has appended
        // "blue" after "red".
        picker.finishFragment(false);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("red", "blue"), received);
    }

    @Test
    public void shouldShow_refusesTheSameParameters_replacesOthers_andEmptyDialogsClose() {
        // With no dialog yet under "perm", shouldShow allows showing one.
        ZMDialogFragment.ZMDialogParam camera = new ZMDialogFragment.ZMDialogParam("camera");
        assertTrue(ZMDialogFragment.shouldShow(fm, "perm", camera));
        Page shown = new Page();
        Bundle args = new Bundle();
        // shouldShow compares against the parameter stored under this argument key.
        args.putParcelable("dialog_fragment_parameters", camera);
        shown.setArguments(args);
        shown.showNow(fm, "perm");
        // A new but equal parameter is refused, so parameters are compared by value, not identity.
        assertFalse(ZMDialogFragment.shouldShow(fm, "perm", new ZMDialogFragment.ZMDialogParam("camera")));
        // A different parameter is allowed, and the dialog already under the tag is closed, as the
        // next line checks without idling.
        assertTrue(ZMDialogFragment.shouldShow(fm, "perm", new ZMDialogFragment.ZMDialogParam("mic")));
        assertNull("the other one was closed", fm.findFragmentByTag("perm"));
        // A null manager is refused.
        assertFalse(ZMDialogFragment.shouldShow(null, "perm", camera));

        Page again = new Page();
        again.showNow(fm, "again");
        // dismiss returns true when a dialog under the tag exists; after idling it is gone and a
        // second dismiss returns false.
        assertTrue(ZMDialogFragment.dismiss(fm, "again"));
        ShadowLooper.idleMainLooper();
        assertFalse(ZMDialogFragment.dismiss(fm, "again"));

        EmptyDialog empty = new EmptyDialog();
        // After idling, the dialog built by createEmptyDialog has removed itself from the manager.
        empty.showNow(fm, "empty");
        ShadowLooper.idleMainLooper();
        assertNull("a dialog without content closes itself", fm.findFragmentByTag("empty"));
    }

    /** A dialog that can't build its content from (missing) arguments. */
    public static class EmptyDialog extends ZMDialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            return createEmptyDialog();
        }
    }
}
