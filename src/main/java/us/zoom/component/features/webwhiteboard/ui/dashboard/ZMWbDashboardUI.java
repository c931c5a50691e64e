package us.zoom.component.features.webwhiteboard.ui.dashboard;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.belrozo.whiteboard.R;

import us.zoom.hybrid.safeweb.core.ZmSafeWebView;
import us.zoom.libtools.utils.ZmDeviceUtils;
import us.zoom.whiteboard.BaseWhiteboardWebUI;

/**
 * Dashboard views: the close and refresh buttons and the progress-bar styling.
 */
public class ZMWbDashboardUI
  extends BaseWhiteboardWebUI<ZMWbDashboardFragment>
{
  private static final String TAG = "ZMWbDashboardUI";
  
  public ZMWbDashboardUI(@NonNull ZMWbDashboardFragment paramZMWbDashboardFragment)
  {
    super(paramZMWbDashboardFragment);
  }
  
  @Override
  @NonNull
  public String getTag()
  {
    return "ZMWbDashboardUI";
  }
  
  /**
   * A null root wires nothing. Each button is wired only if its id is found in the layout.
   */
  public void initView(View paramView, final View.OnClickListener paramOnClickListener)
  {
    if (paramView != null)
    {
      Object localObject = paramView.findViewById(R.id.btnClose);
      if (localObject != null) {
        ((View)localObject).setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View paramAnonymousView)
          {
            ZMWbDashboardUI.this.dismiss();
          }
        });
      }
      localObject = paramView.findViewById(R.id.ibRefresh);
      if (localObject != null) {
        ((View)localObject).setOnClickListener(new View.OnClickListener()
        {
          public void onClick(View paramAnonymousView)
          {
            // Refresh behaviour belongs to the caller. The logic passes reloadUrl here.
            paramOnClickListener.onClick(paramAnonymousView);
          }
        });
      }
    }
  }
  
  @Override
  public void insertWebViewLayout(ZmSafeWebView paramZmSafeWebView)
  {
    super.insertWebViewLayout(paramZmSafeWebView);
    // Phones get the white loading drawable. Tablets keep the default one, and with no progress
    // bar nothing changes.
    if ((this.mProgressBar != null) && (!ZmDeviceUtils.isTabletNew()))
    {
      ProgressBar localProgressBar = this.mProgressBar;
      localProgressBar.setIndeterminateDrawable(localProgressBar.getContext().getDrawable(R.drawable.zm_ui_loading_white));
    }
  }
}
