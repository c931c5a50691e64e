/*
 * Holds the dashboard's view wiring on top of BaseWhiteboardWebUI. The close button dismisses the
 * dialog, and the refresh button calls a listener supplied by the logic. On phones, the loading
 * spinner is switched to a white drawable once the base has inserted the web view.
 */
package us.zoom.component.features.webwhiteboard.ui.dashboard;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.belrozo.whiteboard.R;

import us.zoom.hybrid.safeweb.core.ZmSafeWebView;
import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.whiteboard.BaseWhiteboardWebUI;

public class ZMWbDashboardUI
  extends BaseWhiteboardWebUI<ZMWbDashboardFragment>
{
  private static final String TAG = "ZMWbDashboardUI";
  
  public ZMWbDashboardUI(@NonNull ZMWbDashboardFragment fragment)
  {
    super(fragment);
  }
  
  @Override
  @NonNull
  public String getTag()
  {
    return "ZMWbDashboardUI";
  }
  
  public void initView(View rootView, final View.OnClickListener refreshListener)
  {
    // A null root is ignored, and each button is wired only if the layout contains it.
    if (rootView != null)
    {
      Object button = rootView.findViewById(R.id.btnClose);
      if (button != null) {
        ((View)button).setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View view)
          {
            ZMWbDashboardUI.this.dismiss();
          }
        });
      }
      button = rootView.findViewById(R.id.ibRefresh);
      if (button != null) {
        ((View)button).setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View view)
          {
            // Forwards to the listener given by ZMWbDashboardLogic, which reloads the URL.
            refreshListener.onClick(view);
          }
        });
      }
    }
  }
  
  @Override
  public void insertWebViewLayout(ZmSafeWebView webView)
  {
    super.insertWebViewLayout(webView);
    // Runs only on non-tablet devices that have a progress bar; tablets keep the base drawable.
    if ((this.mProgressBar != null) && (!ZmDeviceUtils.isTabletNew()))
    {
      ProgressBar localProgressBar = this.mProgressBar;
      localProgressBar.setIndeterminateDrawable(localProgressBar.getContext().getDrawable(R.drawable.zm_ui_loading_white));
    }
  }
}
