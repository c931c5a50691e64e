/*
 * A fragment placed in PageActivity's root creates its PageLogic in onCreate and then forwards
 * each lifecycle step, activity result and permission result to it, so the logic rather than the
 * fragment drives the page. The fragment's reuse flag is read once, when the logic is built, and
 * the logic field is null until onCreate runs. PageLogic answers the base logic's questions with
 * fixed values. It also records every navigation-bar config before handing it to the superclass,
 * so a test can read what the page asked for.
 */
package us.zoom.whiteboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import us.zoom.uicommon.activity.ZMActivity;

/**
 * The app's side of a safe-web page, as a host app writes it: an activity that only shows the page,
 * and a fragment that hands its lifecycle to a UniteBaseLogic with the default page chrome.
 */
public final class HybridPageHost {
    private HybridPageHost() {
    }

    public static class PageActivity extends ZMActivity implements DismissableHost {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme goes in before super.onCreate, since the superclass sets up the window
            // with whatever theme is current at that moment.
            setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            // The root takes the platform's android.R.id.custom id so a fragment transaction can
            // name it as its container without any layout file.
            root.setId(android.R.id.custom);
            setContentView(root);
        }
    }

    public static class PageFragment extends Fragment {
        public PageLogic logic;
        /** Whether the page keeps its web view for the next page of its name. */
        public boolean reuse;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // reuse must be set on a new fragment before it reaches onCreate; the logic takes the
            // value here, and a later change to the field does not reach it.
            logic = new PageLogic(this, reuse);
            logic.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return logic.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            // Building the web view layout waits until the view returned by onCreateView exists.
            logic.createAndInitWebViewLayout();
        }

        @Override
        public void onResume() {
            super.onResume();
            logic.onResume();
        }

        @Override
        public void onPause() {
            // Pause and teardown reach the logic before the superclass, the reverse of resume, so
            // the logic acts while the fragment is still in its earlier state.
            logic.onPause();
            super.onPause();
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            logic.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            logic.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        @Override
        public void onDestroyView() {
            logic.onDestroyView();
            super.onDestroyView();
        }

        @Override
        public void onDestroy() {
            logic.onDestroy();
            super.onDestroy();
        }
    }

    /** The page logic of the host: its name, home and app type, window.open allowed; it keeps the navigation-bar configs it is given. */
    public static class PageLogic extends UniteBaseLogic<PageFragment> {
        public final List<JSONObject> navigationBarConfigs = new ArrayList<>();

        public PageLogic(PageFragment fragment, boolean reuse) {
            // The default page chrome is a UniteDefaultUi around a fresh UniteBaseUi builder for
            // the same fragment, so that fragment owns both the logic and its UI.
            super(fragment, new UniteDefaultUi<>(fragment, new UniteBaseUi.Builder<>(fragment)), reuse);
        }

        @Override
        public boolean isWindowOpenEnabled() {
            return true;
        }

        @Override
        public void executeBusinessForNavigate() {
        }

        @NonNull
        @Override
        public WebViewLifecycleObserver createJsClient() {
            WebViewLifecycleObserver.Builder builder = new WebViewLifecycleObserver.Builder();
            // The observer gets the base logic's safe web view wrapper as its sinker and the
            // fragment as its owner.
            builder.sinker = getSafeWebViewWrapper();
            builder.owner = getFragment();
            return new WebViewLifecycleObserver(builder);
        }

        @NonNull
        @Override
        public String getUserAgentStr() {
            return "HybridTest";
        }

        @NonNull
        @Override
        public String getHomeUrl() {
            return "https://page.example.com/home";
        }

        @Override
        public String getUniteName() {
            return "HybridTest";
        }

        @Override
        public int getModuleType() {
            return 5;
        }

        @Override
        public void onSetNavigationBarConfig(@NonNull JSONObject params) {
            // The config is recorded before super runs, so it is kept even if the base handling
            // throws; entries stay in arrival order and duplicates are kept.
            navigationBarConfigs.add(params);
            super.onSetNavigationBarConfig(params);
        }
    }
}
