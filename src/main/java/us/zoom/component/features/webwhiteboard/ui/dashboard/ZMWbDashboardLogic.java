/*
 * Drives the web page behind the whiteboard dashboard, on top of BaseWhiteboardWebView.
 * onCreateView builds the view through the base, subscribes to view-model messages and wires the
 * close and refresh buttons. executeBusinessForNavigate then calls loadUrl. loadUrl reads the page
 * URL and the web-view instance id from the NativeApi of the current WhiteboardState session, adds
 * headers and passes the request to the unite view model. When loading fails, a panel appears
 * whose retry button asks the NativeApi to retry. The refresh button instead reruns loadUrl.
 */
package us.zoom.component.features.webwhiteboard.ui.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import us.zoom.hybrid.protos.ZmHybridProtos;
import us.zoom.hybrid.safeweb.core.ZmSafeWebView;
import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.uicommon.activity.ZMActivity;
import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.StringUtil;
import us.zoom.whiteboard.BaseWhiteboardWebView;
import us.zoom.whiteboard.NativeApi;
import us.zoom.whiteboard.WebPageView;
import us.zoom.whiteboard.WebWbSinkUseCase;
import us.zoom.whiteboard.WebWbViewModel;
import us.zoom.whiteboard.WhiteboardState;

public class ZMWbDashboardLogic
  extends BaseWhiteboardWebView<ZMWbDashboardFragment>
{
  private static final String TAG = "ZMWbDashboardLogic";
  
  public ZMWbDashboardLogic(@NonNull ZMWbDashboardFragment fragment)
  {
    // Pairs the fragment with the default ZMWbDashboardUI. The second constructor lets any
    // WebPageView be injected.
    this(fragment, new ZMWbDashboardUI(fragment));
  }
  
  @VisibleForTesting
  public ZMWbDashboardLogic(@NonNull ZMWbDashboardFragment fragment, @NonNull WebPageView webPageView)
  {
    super(fragment, webPageView);
  }
  
  private void initActivityConfigs()
  {
    FragmentActivity localActivity = this.mAttachedFragment.getActivity();
    // Only a ZMActivity host gets configEnabled set; any other host is left unchanged.
    if ((localActivity instanceof ZMActivity))
    {
      ZMActivity localZMActivity = (ZMActivity)localActivity;
      if (ZmDeviceUtils.isTabletNew(localZMActivity)) {
        localZMActivity.configEnabled = true;
      } else {
        localZMActivity.configEnabled = true;
      }
    }
  }
  
  private void initReTryCallback(View rootView)
  {
    // The refresh callback reruns the whole load through reloadUrl.
    getUI().initView(rootView, new View.OnClickListener()
    {
      public void onClick(View view)
      {
        ZMWbDashboardLogic.this.reloadUrl();
      }
    });
  }
  
  private void initViewModelObservers()
  {
    // Without a provider no observer is registered, and view-model messages never reach
    // mHandlePostJs.
    if (this.mProvider == null) {
      return;
    }
    // Observation is bound to the fragment's lifecycle, so delivery stops once the fragment is
    // destroyed.
    this.mProvider.get(WebWbViewModel.class).messages.observe(this.mAttachedFragment, this.mHandlePostJs);
  }
  
  private void loadUrl()
  {
    ZmSafeWebView localZmSafeWebView = this.safeWebViewWrapper.getSafeWebView();
    // Nothing is loaded while the wrapper has no web view.
    if (localZmSafeWebView != null)
    {
      WebWbSinkUseCase localWebWbSinkUseCase = (WebWbSinkUseCase)WhiteboardState.eventBus.session.getValue();
      getWbType();
      NativeApi localNativeApi = localWebWbSinkUseCase.getApi();
      String url;
      // With no NativeApi on the session, url stays null and the check below skips navigation.
      if (localNativeApi != null) {
        url = localNativeApi.getUrl();
      } else {
        url = null;
      }
      localWebWbSinkUseCase = (WebWbSinkUseCase)WhiteboardState.eventBus.session.getValue();
      int wbType = getWbType();
      localNativeApi = localWebWbSinkUseCase.getApi();
      String instanceId;
      if (localNativeApi != null) {
        // The instance id is looked up for this screen's whiteboard type, which getWbType fixes at
        // 1.
        instanceId = localNativeApi.getInstanceId(wbType);
      } else {
        instanceId = null;
      }
      // Navigation happens only for a URL that StringUtil.isEmpty rejects as empty. Otherwise the
      // page and any failure panel stay as they are.
      if (!StringUtil.isEmpty(url))
      {
        ZmHybridProtos.NavigateParam.Builder localNavigateBuilder = ZmHybridProtos.NavigateParam.newBuilder();
        localNavigateBuilder.setUrl(url);
        ZmHybridProtos.HttpsHeaders.Builder headersBuilder = ZmHybridProtos.HttpsHeaders.newBuilder();
        headersBuilder.putHeaders("is-native-inmeeting", "true");
        // The instance-id header is left out when the API returns no id, or when there is no API.
        if (instanceId != null) {
          headersBuilder.putHeaders("web-view-instance-id", instanceId);
        }
        // Tablets send "Pad"; every other device sends "Mobile".
        String deviceName = "Mobile";
        if (ZmDeviceUtils.isTabletNew()) {
          deviceName = "Pad";
        }
        headersBuilder.putHeaders("deviceName", deviceName);
        ((WebWbSinkUseCase)WhiteboardState.eventBus.session.getValue()).getApi();
        headersBuilder.putHeaders("clusterName", StringUtil.getClusterName(null));
        localNavigateBuilder.setHeaders(headersBuilder.build());
        wbMemlog("loadUrl webView=%s, mMeetWebWbType=%s url=%s instanceId=%s", new Object[] { localZmSafeWebView.toString(), Integer.valueOf(getWbType()), url, instanceId });
        // Kept so that showLoadFailUI can log the URL that failed.
        this.originUrl = url;
        // The language cookie is set for the URL before navigate is issued.
        setLanguageCookie(url);
        getUniteViewModel().navigate(localNavigateBuilder.build());
        // Clears a failure panel left by an earlier attempt, once a new navigation has been
        // issued.
        hideLoadFailUI();
      }
    }
  }
  
  private void reloadUrl()
  {
    // Logs the attempt and then rebuilds the request from scratch, so a changed URL or instance id
    // is picked up.
    wbMemlog("reloadUrl mMeetWebWbType=%s", new Object[] { Integer.valueOf(getWbType()) });
    loadUrl();
  }
  
  @Override
  public void executeBusinessForNavigate()
  {
    // The base navigation setup runs before this screen's own load.
    super.executeBusinessForNavigate();
    loadUrl();
  }
  
  @Override
  @NonNull
  public String getTag()
  {
    return "ZMWbDashboardLogic";
  }
  
  @NonNull
  public ZMWbDashboardUI getUI()
  {
    return (ZMWbDashboardUI)this.mUi;
  }
  
  @Override
  public String getUniteName()
  {
    return "WbDashboard";
  }
  
  @Override
  public int getWbType()
  {
    // A fixed 1. It is passed to getInstanceId and written into the memory logs.
    return 1;
  }
  
  public void hideLoadFailUI()
  {
    Logger2.debug(getTag(), " hideLoadFailUI", new Object[0]);
    getUI().hideLoadFailUI();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    Logger2.debug("ZMWbDashboardLogic", "onCreateView", new Object[0]);
    wbMemlog("onFragmentCreate mMeetWebWbType=%s", getWbType());
    View localView = super.onCreateView(inflater, container, savedInstanceState);
    initViewModelObservers();
    initActivityConfigs();
    initReTryCallback(localView);
    // Each new view starts with no load error recorded.
    this.haveLoadError = false;
    return localView;
  }
  
  @Override
  public void showLoadFailUI(String errorType)
  {
    Logger2.error(getTag(), " showErrorUI originUrl=%s,errorType=%s", new Object[] { this.originUrl, errorType });
    // Unlike the refresh button, this retry asks the NativeApi to retry instead of calling
    // loadUrl; it does nothing when no API is present.
    getUI().showLoadFailUI(true, errorType, new View.OnClickListener()
    {
      public void onClick(View view)
      {
        ZMWbDashboardLogic.this.wbMemlog("load fail, click retry", new Object[0]);
        NativeApi localNativeApi = ((WebWbSinkUseCase)WhiteboardState.eventBus.session.getValue()).getApi();
        if (localNativeApi != null) {
          localNativeApi.retry();
        }
      }
    });
  }
}
