/*
 * Shows a fragment, named by its class name, inside a dialog window and lets further pages be
 * stacked over it in the dialog's own container with a back stack. The static showAsDialog methods
 * pack the class name, window size and flags into the arguments. onViewCreated reads them back,
 * builds the target by reflection and installs the key and back-stack listeners. appendFragment
 * pushes pages, while onDismiss and the back key pop them. setFragmentResult routes a result to a
 * page below or to the manager from getFragmentManagerByType(1). After each back stack change,
 * cancelability follows the ARG_CANCELABLE flag of the page on top.
 */
package us.zoom.uicommon.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.belrozo.whiteboard.R;

import java.util.List;

import us.zoom.video_sdk.ErrorReporter;
import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.StringUtil;
import us.zoom.whiteboard.SafeTransactionRunner;

/**
 * 用于支持可重叠的通用容器式的DialogFragment，直接通过参数传入目标fragment就可以打开界面。
 *
 * ContainerDialogFragment中包含了真实打开的Fragment，后续的Fragment可以通过appendFragment
 * 叠加到容器的Fragment栈中。
 */
public class ZmContainerDialogFragment extends ZMDialogFragment {

    /**
     * Holds the fully qualified class name of the fragment to open. It is removed from the
     * arguments before they are handed to that fragment.
     */
    public final static String ARG_TARGET_FRAGMENT_CLASS = "arg_target_fragment_class";

    /**
     * Used as the name of every back stack entry that appendFragment adds, and as the log tag.
     */
    public final static String TAG = "ContainerDialogFragment";

    /**
     * 窗口比例与窗口尺寸参数
     */
    public final static String ARG_WINDOW_SCALE = "arg_window_scale";
    /**
     * Written only by the width and height overload of showAsDialog. These keys are not removed,
     * so they stay in the arguments the target fragment receives.
     */
    public final static String ARG_WINDOW_WIDTH = "arg_window_width";
    public final static String ARG_WINDOW_HEIGHT = "arg_window_height";

    /**
     * 发生配置变化的时候，是否自动关闭弹窗
     */
    public final static String ARG_DISMISS_IF_CONFIG_CHANGED
            = "arg_dismiss_if_config_changed";

    /**
     * Read with a default of true when absent. It is stored in the container's arguments and in
     * each appended fragment's arguments.
     */
    public final static String ARG_CANCELABLE = "arg_cancelable";

    /**
     * Copied from the arguments in onViewCreated. Until then, a configuration change never
     * dismisses the dialog.
     */
    private boolean mDismissIfConfigChanged = false;

    /**
     * Treats the context as Material-themed when its theme resolves colorSurface, following
     * references. A null context counts as non-Material.
     */
    private boolean isMaterialContext(Context context) {
        if (context == null) {
            return false;
        }
        TypedValue typedValue = new TypedValue();
        boolean resolved = context.getTheme().resolveAttribute(
                com.google.android.material.R.attr.colorSurface, typedValue,
                true);
        return resolved;
    }

    /**
     * 静态方法打开指定的zmfragment到容器中显示
     */
    public static void showAsDialog(
            FragmentManager fm, String className, Bundle args
    ) {
        // Defaults: 70% window scale, stays open on configuration changes, cancelable.
        showAsDialog(fm, className, args, 0.7f, false,
                true);
    }

    public static void showAsDialog(
            FragmentManager fm, String className, Bundle args, boolean cancelable
    ) {
        showAsDialog(fm, className, args, 0.7f, false,
                cancelable);
    }

    /**
     * @param scale 窗口比例
     */
    public static void showAsDialog(
            FragmentManager fm, String className, Bundle args,
            float scale, boolean dismissIfConfigChanged,
            boolean cancelable
    ) {
        // Every container uses the same tag, so shouldShow can check by it. When shouldShow
        // returns false, nothing is created or shown.
        final String tag = ZmContainerDialogFragment.class.getName();
        if (!shouldShow(fm, tag, null)) {
            return;
        }
        if (args == null) {
            args = new Bundle();
        }
        final ZmContainerDialogFragment dialog
                = new ZmContainerDialogFragment();
        // The keys are written into the caller's bundle itself, so a bundle the caller reuses also
        // carries them.
        args.putString(ARG_TARGET_FRAGMENT_CLASS, className);
        args.putFloat(ARG_WINDOW_SCALE, scale);
        args.putBoolean(ARG_DISMISS_IF_CONFIG_CHANGED,
                dismissIfConfigChanged);
        args.putBoolean(ARG_CANCELABLE, cancelable);
        dialog.setArguments(args);
        // showNow commits synchronously, so the dialog is in the manager once this returns.
        dialog.showNow(fm, tag);
    }

    /**
     * Same as the scale variant, but it stores a fixed width and height instead of a scale.
     */
    public static void showAsDialog(
            FragmentManager fm, String className, Bundle args,
            int windowWidth, int windowHeight,
            boolean dismissIfConfigChanged,
            boolean cancelable
    ) {
        final String tag = ZmContainerDialogFragment.class.getName();
        if (!shouldShow(fm, tag, null)) {
            return;
        }
        if (args == null) {
            args = new Bundle();
        }
        final ZmContainerDialogFragment dialog
                = new ZmContainerDialogFragment();
        args.putString(ARG_TARGET_FRAGMENT_CLASS, className);
        args.putInt(ARG_WINDOW_WIDTH, windowWidth);
        args.putInt(ARG_WINDOW_HEIGHT, windowHeight);
        args.putBoolean(ARG_DISMISS_IF_CONFIG_CHANGED,
                dismissIfConfigChanged);
        args.putBoolean(ARG_CANCELABLE, cancelable);
        dialog.setArguments(args);
        dialog.showNow(fm, tag);
    }

    /**
     * 附加fragment到当前的Fragment栈中。
     */
    public void appendFragment(Fragment fragment) {
        appendFragment(fragment, true);
    }

    /**
     * 附加fragment到当前的Fragment栈中。
     *
     * @param cancelable 写入fragment参数中的可取消标志
     */
    public void appendFragment(Fragment fragment, boolean cancelable) {
        // Does nothing once the container is detached or when the fragment is null.
        if (!isAdded() || fragment == null) {
            return;
        }
        final FragmentManager fm
                = getFragmentManagerByType(2);
        if (fm != null) {
            // The flag is stored in the fragment's arguments, which are created when missing, so
            // the back stack listener applies it when this fragment comes on top.
            Bundle arg = fragment.getArguments();
            if (arg == null) {
                arg = new Bundle();
                fragment.setArguments(arg);
            }
            arg.putBoolean(ARG_CANCELABLE, cancelable);
            if (fragment instanceof ZMDialogFragment) {
                ((ZMDialogFragment) fragment).setContainer(this);
            }
            // Captured before the transaction and set again inside it, so the replace does not
            // change the primary navigation fragment.
            Fragment currentPrimary =
                    fm.getPrimaryNavigationFragment();
            new SafeTransactionRunner(fm).runTransaction(
                    fragmentTransaction -> {
                        fragmentTransaction.enableReordering();
                        fragmentTransaction.setDefaultTransition();
                        // The entering page slides in from the right and the old page fades out.
                        // On pop, the old page fades back in and the page slides out to the right.
                        fragmentTransaction.setCustomAnimations(
                                R.anim.zm_slide_in_right,
                                R.anim.zm_fade_out,
                                R.anim.zm_fade_in,
                                R.anim.zm_slide_out_right
                        );
                        // Replace takes the current page out of the container, and addToBackStack
                        // lets a pop put it back. Each append therefore adds one entry to the
                        // count checked by onDismiss and the back key.
                        fragmentTransaction.replaceFragment(
                                R.id.dialogFragmentContainer,
                                fragment, fragment.getClass().getName());
                        fragmentTransaction.showFragment(fragment);
                        fragmentTransaction.addToBackStack(TAG);
                        if (currentPrimary != null) {
                            fragmentTransaction
                                    .setPrimaryNavigationFragment(
                                            currentPrimary
                                    );
                        }
                    });
        }
    }

    /**
     * Pops one stacked page when there is one; otherwise it closes the dialog.
     */
    public void onDismiss() {
        this.onDismiss(false);
    }

    /**
     * 当dismissAll为false且Fragment栈不为空时进行Fragment栈pop操作，
     * 否则直接关闭容器。
     *
     * @param dismissAll 忽略pop直接关闭。
     */
    public void onDismiss(boolean dismissAll) {
        if (!isAdded()) {
            return;
        }
        // 检查当前是否有栈
        final FragmentManager fm
                = getFragmentManagerByType(2);
        // Example: after two appends the count is 2. Two calls pop back to the first page, and a
        // third call dismisses the dialog because the first page is not on the back stack.
        if (!dismissAll && fm != null
                && fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        } else {
            dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Allowing state loss keeps the dismiss from throwing if the state has already been saved.
        if (mDismissIfConfigChanged) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        AlertDialog alertDialog;
        // The Material builder sets all four background insets to 0, so the content can reach the
        // window edges.
        if (isMaterialContext(context)) {
            alertDialog = new MaterialAlertDialogBuilder(context)
                    .setBackgroundInsetStart(0)
                    .setBackgroundInsetTop(0)
                    .setBackgroundInsetEnd(0)
                    .setBackgroundInsetBottom(0)
                    .create();
        } else {
            final AlertDialog.Builder builder
                    = new AlertDialog.Builder(context);
            alertDialog = builder.create();
        }
        // The window is sized once here and again on every layout change of the content view.
        adjustDialogSize(alertDialog);
        return alertDialog;
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(
                R.layout.zm_container_dialog_fragment,
                container, false
        );
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);
        /*
         * 从保存的状态恢复时，为子fragment重新设置容器
         */
        if (savedInstanceState != null) {
            // Fragments restored from saved state are new instances, so their link to this
            // container is set again.
            setContainerForChildren(this);
        }
        final Dialog dialog = getDialog();
        // When the dialog is not an AlertDialog or the fragment is embedded, nothing below runs:
        // no listeners are added and no target fragment is opened.
        if (!(dialog instanceof AlertDialog) || !getShowsDialog()) {
            return;
        }
        ((AlertDialog) dialog).setView(view);
        // Re-sizes the window whenever the content view's layout changes, for example when a
        // stacked page is swapped in.
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                adjustDialogSize(dialog);
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int key,
                                 KeyEvent keyEvent) {
                // With pages stacked, back pops one page instead of closing. Both down and up
                // events are consumed but only up pops, so one press pops once. With an empty
                // stack the key falls through to the dialog's default handling.
                if (key == KeyEvent.KEYCODE_BACK) {
                    final FragmentManager fm
                            = getFragmentManagerByType(2);
                    if (fm != null && fm.getBackStackEntryCount() > 0) {
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            fm.popBackStackImmediate();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        /*
         * 使用参数指定模式打开Fragment
         */
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // Applies the container's own flag to the dialog before any page exists.
        setCancelable(args.getBoolean(ARG_CANCELABLE, true));
        mDismissIfConfigChanged = args.getBoolean(ARG_DISMISS_IF_CONFIG_CHANGED, false);
        // Only the two container-only keys are removed; the remaining arguments, including size
        // and cancelable, become the target's arguments.
        args.remove(ARG_DISMISS_IF_CONFIG_CHANGED);
        final String fragmentClassName
                = args.getString(ARG_TARGET_FRAGMENT_CLASS);
        args.remove(ARG_TARGET_FRAGMENT_CLASS);
        // A null or unknown class name, a class without an accessible no-argument constructor, or
        // one that is not a Fragment all end up in the catch. The dialog is then left with no
        // page.
        try {
            // 创建目标fragment，依赖无参数构造器
            final Fragment targetFragment = (Fragment) Class
                    .forName(fragmentClassName)
                    .newInstance();
            targetFragment.setArguments(args);
            if (targetFragment instanceof ZMDialogFragment) {
                ((ZMDialogFragment) targetFragment).setContainer(this);
            }
            /*
             * 将真实的Fragment添加到fragment容器中。
             */
            final FragmentManager fm
                    = getFragmentManagerByType(2);
            if (fm == null) {
                return;
            }
            // On each back stack change, the top page's cancelable flag is read again. Pushing a
            // non-cancelable page locks the dialog, and popping restores the page below's setting.
            // A top page without arguments leaves the setting unchanged.
            fm.addOnBackStackChangedListener(() -> {
                Fragment top
                        = fm.findFragmentById(R.id.dialogFragmentContainer);
                if (top == null) {
                    return;
                }
                Bundle args1 = top.getArguments();
                if (args1 == null) {
                    return;
                }
                setCancelable(
                        args1.getBoolean(ARG_CANCELABLE, true)
                );
            });
            // The first page is not added to the back stack, so the count is 0 while it is the
            // only page.
            new SafeTransactionRunner(fm).runTransaction(
                    fragmentTransaction -> {
                        fragmentTransaction.replaceFragment(
                                R.id.dialogFragmentContainer,
                                targetFragment,
                                fragmentClassName
                        );
                        fragmentTransaction.showFragment(targetFragment);
                    }
            );
        } catch (Exception e) {
            // 阻断崩溃
            Logger2.error(TAG, e,
                    "onFragmentResult open fragment failed.");
        }
    }

    /**
     * Returns false for an empty key, a null argument or a detached container.
     */
    public boolean setFragmentResult(
            @NonNull String requestKey, @NonNull Bundle result,
            @NonNull Fragment self
    ) {
        if (StringUtil.isEmpty(requestKey)
                || self == null || result == null || !isAdded()) {
            return false;
        }
        final FragmentManager fm
                = getFragmentManagerByType(2);
        if (fm == null) {
            return false;
        }
        // With no stacked pages, the result goes to the manager from getFragmentManagerByType(1)
        // instead.
        if (fm.getBackStackEntryCount() <= 0) {
            final FragmentManager activityFm
                    = getFragmentManagerByType(1);
            if (activityFm != null) {
                activityFm.setFragmentResult(
                        requestKey, result
                );
                return true;
            }
            return false;
        }
        List<Fragment> allFragment = fm.getFragments();
        Fragment propagationFragment = null;
        // Walks from the most recently added fragment downward to the first ZMDialogFragment that
        // is not the sender.
        for (int i = allFragment.size() - 1; i >= 0; i--) {
            final Fragment frag = allFragment.get(i);
            if (frag instanceof ZMDialogFragment
                    && frag != self) {
                propagationFragment = frag;
                break;
            }
        }
        // The sender is the page on top: the pages it replaced are in the back stack, not among
        // the added fragments, and they share this manager, which hands the result to the page
        // below when it comes back.
        if (propagationFragment == null) {
            fm.setFragmentResult(requestKey, result);
            return true;
        }
        if (!propagationFragment.isAdded()) {
            return false;
        }
        Intent propagationIntent = new Intent();
        propagationIntent.putExtras(result);
        try {
            // The result goes to that fragment's child manager, not to this container's. Any
            // exception is reported and yields false.
            propagationFragment
                    .getChildFragmentManager()
                    .setFragmentResult(requestKey, result);
        } catch (Exception e) {
            ErrorReporter.report(new RuntimeException(e));
            return false;
        }
        return true;
    }

}
