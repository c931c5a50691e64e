/*
 * Shows the web whiteboard dashboard as a dialog and hands all of its work to a ZMWbDashboardLogic
 * created with the fragment. Each lifecycle, permission and activity-result callback first runs
 * the DialogFragment base and then forwards to the logic, so the logic always sees a state the
 * framework has already updated. The static helpers show and dismiss the dialog by one fixed tag.
 * Loading begins in onViewCreated, after the logic has built the view.
 */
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

public class ZMWbDashboardFragment
  extends ZMDialogFragment
{
  private static final String TAG = "ZMWbDashboardFragment";
  /**
   * Built when the field is initialised, so the logic and its UI exist before onCreate runs; the
   * fragment owns it for its whole life.
   */
  private final ZMWbDashboardLogic mLogic = new ZMWbDashboardLogic(this);
  
  public ZMWbDashboardFragment() {}
  
  public static boolean dismiss(FragmentManager fragmentManager)
  {
    // Uses the same tag string as showDashboard, so it finds the instance that showDashboard
    // added.
    return ZMDialogFragment.dismiss(fragmentManager, "ZMWbDashboardFragment");
  }
  
  public static void showDashboard(FragmentManager fragmentManager)
  {
    Bundle localBundle = new Bundle();
    // A new fragment is created only when the inherited shouldShow check passes for this tag; the
    // same bundle then becomes its arguments.
    if (shouldShow(fragmentManager, "ZMWbDashboardFragment", localBundle))
    {
      ZMWbDashboardFragment localZMWbDashboardFragment = new ZMWbDashboardFragment();
      localZMWbDashboardFragment.setArguments(localBundle);
      // showNow commits synchronously, so the dialog is attached by the time this method returns.
      localZMWbDashboardFragment.showNow(fragmentManager, "ZMWbDashboardFragment");
    }
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    this.mLogic.onActivityResult(requestCode, resultCode, data);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Style 1 is DialogFragment.STYLE_NO_TITLE. It is set before the logic's onCreate and before
    // any view is built.
    setStyle(1, R.style.ZMDialog_NoTitle);
    this.mLogic.onCreate(savedInstanceState);
  }
  
  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    // The base view creation is not called; the whole view tree comes from the logic.
    return this.mLogic.onCreateView(inflater, container, savedInstanceState);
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
  public void onHiddenChanged(boolean hidden)
  {
    super.onHiddenChanged(hidden);
    this.mLogic.onHiddenChanged(hidden);
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    this.mLogic.onPause();
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    this.mLogic.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    this.mLogic.onResume();
  }
  
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Navigation starts here because it needs the web view that the logic inserted during
    // onCreateView.
    this.mLogic.executeBusinessForNavigate();
  }
}
