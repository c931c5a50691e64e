/*
 * Exercises the error view that a hybrid page shows, built inside a Robolectric activity. Each
 * test fills a ShowErrorPageParam protobuf and passes it to showError with a reload callback that
 * counts its calls in refreshes. The assertions cover the text and visibility of each part of the
 * view. They also check how the refresh button, the close button and an optional refresh
 * interceptor decide whether the callback runs and the view hides.
 */
package us.zoom.unite.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.zoom.hybrid.protos.ZmHybridProtos;

/** UN5: the web error view of a hybrid page. */
@RunWith(RobolectricTestRunner.class)
public class ZmUniteWebErrorViewTest {
    ZmUniteWebErrorView view;
    /**
     * JUnit makes a new test instance per test, so this count starts at 0 each time.
     */
    int refreshes;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is applied before the view is constructed, since attributes a view resolves at
        // construction come from the context's theme at that moment.
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        view = new ZmUniteWebErrorView(activity);
        activity.setContentView(view);
    }

    private void show(ZmHybridProtos.ShowErrorPageParam.Builder param) {
        view.showError(param.build(), () -> refreshes++);
    }

    @Test
    public void un5_showsTitleCodeAndInfoAndRefreshRunsTheReload() {
        show(ZmHybridProtos.ShowErrorPageParam.newBuilder().setTitle("Can't load the page").setErrorCodeMsg("5003")
                .setErrorInfo("Check your network").setButtonText("Retry").setShowCloseButton(true));

        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("Can't load the page", view.getErrorTitle().getText().toString());
        // The raw code 5003 gains an "Error code: " prefix, while the title, info and button text
        // appear exactly as given.
        assertEquals("Error code: 5003", view.getErrorCode().getText().toString());
        assertEquals("Check your network", view.getErrorInfo().getText().toString());
        assertEquals("Retry", view.getRefresh().getText().toString());
        assertEquals(View.VISIBLE, view.getCloseButton().getVisibility());

        // One click both runs the reload callback once and hides the view.
        view.getRefresh().performClick();
        assertEquals(1, refreshes);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void closeHidesWithoutReloadingAndAnInterceptorVetoesTheReload() {
        show(ZmHybridProtos.ShowErrorPageParam.newBuilder().setTitle("t").setShowCloseButton(true));
        view.getCloseButton().performClick();
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(0, refreshes);

        // After the close, showError makes the view visible again; an interceptor returning true
        // then vetoes the reload, so the click still hides the view but the count stays 0.
        view.setRefreshInterceptor(() -> true);
        show(ZmHybridProtos.ShowErrorPageParam.newBuilder().setTitle("t"));
        view.getRefresh().performClick();
        assertEquals(0, refreshes);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void missingCodeAndInfoLeaveTheirRowsEmptyAndTheCloseButtonHidden() {
        show(ZmHybridProtos.ShowErrorPageParam.newBuilder().setTitle("t"));
        // Unset code and info rows become INVISIBLE, not GONE, so they keep their space; the close
        // button was not requested and is GONE.
        assertEquals(View.INVISIBLE, view.getErrorCode().getVisibility());
        assertEquals(View.INVISIBLE, view.getErrorInfo().getVisibility());
        assertEquals(View.GONE, view.getCloseButton().getVisibility());
    }
}
