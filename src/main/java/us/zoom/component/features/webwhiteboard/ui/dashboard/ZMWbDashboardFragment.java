package us.zoom.component.features.webwhiteboard.ui.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.whiteboard.R;

import us.zoom.uicommon.fragment.ZMDialogFragment;

/**
 * Dialog fragment hosting the whiteboard dashboard. Each lifecycle callback calls super first and
 * then forwards to mLogic, which owns all view and web logic.
 */
public class ZMWbDashboardFragment
  extends ZMDialogFragment
{
  private static final String TAG = "ZMWbDashboardFragment";
  /**
   * Built at field init, so the logic exists before the first lifecycle callback reaches it.
   */
  private final ZMWbDashboardLogic mLogic = new ZMWbDashboardLogic(this);
  
  public ZMWbDashboardFragment() {}
  
  /**
   * Uses the same tag as showDashboard, so it finds the instance shown there.
   */
  public static boolean dismiss(FragmentManager paramFragmentManager)
  {
    return ZMDialogFragment.dismiss(paramFragmentManager, "ZMWbDashboardFragment");
  }
  
  public static void showDashboard(FragmentManager paramFragmentManager)
  {
    Bundle localBundle = new Bundle();
    // A new instance is created and shown only when shouldShow allows it for this tag.
    if (shouldShow(paramFragmentManager, "ZMWbDashboardFragment", localBundle))
    {
      ZMWbDashboardFragment localZMWbDashboardFragment = new ZMWbDashboardFragment();
      localZMWbDashboardFragment.setArguments(localBundle);
      // showNow commits at once, so the fragment can be found by its tag when this returns.
      localZMWbDashboardFragment.showNow(paramFragmentManager, "ZMWbDashboardFragment");
    }
  }
  
  @Override
  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    this.mLogic.onActivityResult(paramInt1, paramInt2, paramIntent);
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Must run before the dialog is created. Style 1 is DialogFragment.STYLE_NO_TITLE.
    setStyle(1, R.style.ZMDialog_NoTitle);
    this.mLogic.onCreate(paramBundle);
  }
  
  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, @Nullable Bundle paramBundle)
  {
    return this.mLogic.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    this.mLogic.onDestroy();
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    this.mLogic.onDestroyView();
  }
  
  @Override
  public void onHiddenChanged(boolean paramBoolean)
  {
    super.onHiddenChanged(paramBoolean);
    this.mLogic.onHiddenChanged(paramBoolean);
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    this.mLogic.onPause();
  }
  
  @Override
  public void onRequestPermissionsResult(int paramInt, @NonNull String[] paramArrayOfString, @NonNull int[] paramArrayOfInt)
  {
    super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
    this.mLogic.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    this.mLogic.onResume();
  }
  
  @Override
  public void onViewCreated(@NonNull View paramView, @Nullable Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    // Navigation starts only once the view exists, after super has run.
    this.mLogic.executeBusinessForNavigate();
  }
}
