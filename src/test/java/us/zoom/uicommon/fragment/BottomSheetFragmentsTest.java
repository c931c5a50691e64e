/*
 * Shows the kit's bottom sheets, action sheet and view-page fragment in a started KitTestActivity
 * and checks their behaviour through AndroidX fragments and the Material BottomSheetBehavior. Each
 * test shows a fragment through the activity's fragment manager, then idles the main looper so the
 * commit and the dialog have run before it reads the dialog, its behaviour or the fragment
 * manager. Small subclasses supply the content each base class asks for, and the Actions and Page
 * subclasses record clicks and lifecycle calls for the assertions.
 */
package us.zoom.uicommon.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.whiteboard.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.uicommon.activity.KitTestActivity;
import us.zoom.whiteboard.BaseMenuAdapter;

/** U6 base bottom sheet, U7 fixed-state sheet, U9 action sheet, U10 real pause/resume of fragments. */
@RunWith(RobolectricTestRunner.class)
public class BottomSheetFragmentsTest {
    /**
     * Both are set anew in setUp, so each test works in its own freshly started activity.
     */
    private KitTestActivity activity;
    private FragmentManager fm;

    /** A sheet whose content is one line of text. */
    public static class TextSheet extends ZMBaseBottomSheetFragment {
        @Override
        public View onGetContentView(LayoutInflater inflater, ViewGroup container) {
            // The fixed id lets the test find this text inside the dialog's own view tree.
            TextView text = new TextView(inflater.getContext());
            text.setId(android.R.id.text1);
            text.setText("Sheet");
            return text;
        }
    }

    public static class FixedSheet extends ZMNewBaseBottomSheetFragment {
        @Override
        public View onGetContentView(LayoutInflater inflater, ViewGroup container) {
            // An empty TextView is enough; the test checks only the base class's behaviour and
            // window size.
            return new TextView(inflater.getContext());
        }
    }

    /** Lists two actions; a click on one is recorded and closes the sheet. */
    public static class Actions extends ZmBaseActionSheet {
        final List<Object> clicked = new ArrayList<>();
        /**
         * Not final, so a test can swap in an empty list before the sheet is shown.
         */
        List<String> items = Arrays.asList("New whiteboard", "Existing whiteboard");

        @Override
        public int onGetlayout() {
            return R.layout.zm_wb_type_action_sheet;
        }

        @Override
        public void initDataSet() {
            // The adapter is created here and then filled through setData, which clears it first
            // so a repeated call does not duplicate entries.
            mMenuAdapter = new BaseMenuAdapter<String>();
            setData(requireContext());
        }

        @Override
        public boolean onActionClick(Object item) {
            clicked.add(item);
            return true;
        }

        @Override
        public void setData(Context context) {
            mMenuAdapter.items.clear();
            mMenuAdapter.items.addAll(items);
            mMenuAdapter.notifyDataSetChanged();
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(KitTestActivity.class).setup().get();
        fm = activity.getSupportFragmentManager();
    }

    @Test
    public void U6_sheetShowsItsContent_expandedAndSkippingCollapsed_topBarCanHide() {
        TextSheet sheet = new TextSheet();
        sheet.show(fm, "sheet");
        // show() commits asynchronously; idling the main looper lets the dialog be created and
        // shown before it is inspected.
        ShadowLooper.idleMainLooper();
        BottomSheetDialog dialog = (BottomSheetDialog) sheet.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Sheet", ((TextView) dialog.findViewById(android.R.id.text1)).getText().toString());
        BottomSheetBehavior<?> behavior = sheet.getBehavior();
        // The base sheet opens fully expanded and skips the collapsed state, so a swipe down goes
        // straight to hidden.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.getState());
        assertTrue(behavior.getSkipCollapsed());
        sheet.setDraggable(false);
        assertFalse(behavior.isDraggable());
        sheet.setTopbar(false);
        assertEquals(View.GONE, dialog.findViewById(R.id.zm_bottom_sheet_top_img).getVisibility());

        // The static dismiss finds the sheet by tag and answers true; the removal itself needs
        // another idle.
        assertTrue(ZMBaseBottomSheetFragment.dismiss(fm, "sheet"));
        ShadowLooper.idleMainLooper();
        assertNull(fm.findFragmentByTag("sheet"));
    }

    @Test
    public void U7_fixedSheet_isNotHideable_andSizedFromTheScreen() {
        FixedSheet sheet = new FixedSheet();
        sheet.show(fm, "fixed");
        ShadowLooper.idleMainLooper();
        BottomSheetBehavior<?> behavior = ((BottomSheetDialog) sheet.getDialog()).getBehavior();
        assertFalse(behavior.isHideable());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.getState());
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = us.zoom.whiteboard.DisplayUtils.getScreenHeight(activity);
        // Expected height is the screen height minus a tenth of the smaller dimension, with
        // integer division: for 1080 x 1920, 1920 - 1080 / 10 = 1812.
        assertEquals(h - Math.min(w, h) / 10, sheet.getDialog().getWindow().getAttributes().height);
    }

    @Test
    public void U9_actionSheetListsItems_aClickReportsTheItemAndCloses() {
        Actions sheet = new Actions();
        // showNow commits at once, so the dialog's list can be looked up right after the idle.
        sheet.showNow(fm, "actions");
        ShadowLooper.idleMainLooper();
        RecyclerView list = sheet.getDialog().findViewById(R.id.menu_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring with 0 specs and laying out at 1000 x 1000 gives the RecyclerView room to bind
        // its rows, without which findViewHolderForAdapterPosition finds no holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        TextView second = (TextView) list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Existing whiteboard", second.getText().toString());
        second.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList((Object) "Existing whiteboard"), sheet.clicked);
        assertNull(fm.findFragmentByTag("actions"));

        Actions empty = new Actions();
        empty.items = new ArrayList<>();
        empty.showNow(fm, "empty");
        ShadowLooper.idleMainLooper();
        // With no items the sheet is expected to remove itself as soon as it is shown.
        assertNull("an empty sheet closes itself", fm.findFragmentByTag("empty"));
    }

    /** Counts its real resumes and pauses. */
    public static class Page extends ZmMvvmViewPageFragment {
        /**
         * Incremented after the base class's own real-resume and real-pause work, so they count
         * only calls that reached the base.
         */
        int resumes;
        int pauses;

        @Override
        public String getTAG() {
            return "Page";
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
            return new View(inflater.getContext());
        }

        @Override
        public void onRealResume() {
            super.onRealResume();
            resumes++;
        }

        @Override
        public void onRealPause() {
            super.onRealPause();
            pauses++;
        }
    }

    @Test
    public void U10_realResumeAndPause_onceEach_andCustomResumeOnlyWhenPaused() {
        ActivityController<KitTestActivity> controller = Robolectric.buildActivity(KitTestActivity.class).setup();
        Page page = new Page();
        // commitNow adds the page synchronously to the resumed activity, which already yields the
        // first real resume.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.custom, page).commitNow();
        assertEquals(1, page.resumes);
        // A custom resume while already resumed is refused and leaves the count at 1; after the
        // activity pauses it succeeds, bringing resumes to 2 and the view lifecycle back to
        // RESUMED.
        assertFalse("already resumed", page.performResumeCustom());
        controller.pause();
        assertEquals(1, page.pauses);
        assertTrue(page.performResumeCustom());
        assertEquals(2, page.resumes);
        assertEquals(androidx.lifecycle.Lifecycle.State.RESUMED, page.getViewLifecycleOwner().getLifecycle().getCurrentState());
        assertTrue(page.performStopCustom());
        assertEquals(2, page.pauses);
        // A manager exists for type 1 but not for type 3.
        assertNotNull(page.getFragmentManagerByType(1));
        assertNull(page.getFragmentManagerByType(3));
    }
}
