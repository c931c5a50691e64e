/*
 * Shows one toast at a time by reusing a single static Toast in currentToast, and cancels it
 * through hideRunnable after 1000 or 3000 ms; each call reschedules that timer. On Android R and
 * later, messages over 50 characters or calls with a custom gravity use an inflated custom view,
 * while other messages use a plain text toast, and the Toast is recreated when switching between
 * the two kinds. Below R the custom view is always used. applyTextToView and applyTextStyle pick
 * the layout and line limits.
 */
package us.zoom.whiteboard;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.whiteboard.R;

import java.lang.reflect.Field;

import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.video_sdk.Logger2;

/**
 * $Desc Toast效果实现，长文本的Toast样式优化
 *
 * @see Toast
 * @see #showToast(String, int, Integer)
 */
public abstract class ToastUtils {

    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, so
     * hideRunnable runs on that thread.
     */
    public static final Handler handler = new Handler();
    public static boolean isToastShown = false;// 系统是否 toast showed

    /**
     * Shared by every call and cleared only by hideRunnable or the show fallback, so the next call
     * after hiding builds a fresh Toast.
     */
    public static Toast currentToast;
    /**
     * Default gravity read from the most recently created custom-view Toast, reused when a call
     * passes no customGravity.
     */
    public static int gravity;
    public static int yOffset = 0;

    public static final Runnable hideRunnable = new Runnable() {
        @Override
        public final void run() {
            // 取消 mToast 全局单例
            if (currentToast != null) {
                currentToast.cancel();
                currentToast = null;
            }
            isToastShown = false;
        }
    };

    /**
     * Registered only on custom views, so isToastShown changes when those views attach or detach;
     * plain text toasts never touch it.
     */
    public static final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public final void onViewAttachedToWindow(View v) {
            Logger2.debug("ZMToast", "onViewAttachedToWindow() called with: v = [" + v + "], toast showed");
            isToastShown = true;
        }

        @Override
        public final void onViewDetachedFromWindow(View v) {
            Logger2.debug("ZMToast", "onViewDetachedFromWindow() called with: v = [" + v + "], toast canceled");
            isToastShown = false;
        }
    };

    /**
     * 显示 Toast
     *
     * @param msg 消息
     * @param duration 展示时间
     * @param customGravity 一个自定义对齐方式
     */
    public static void showToast(final String msg, final int duration, @Nullable final Integer customGravity) {
        Context appCtx = AppContextHolder.context;
        if (appCtx == null) {
            return;
        }

        Logger2.debug("ZMToast", "toast() called with: ctx = [" + appCtx + "], msg = [" + msg + "], duration = [" + duration + "], gravity = [" + customGravity + "]");
        // Cancels the hide scheduled by the previous call, so an older timer cannot close this
        // newer message early.
        handler.removeCallbacks(hideRunnable);

        // Visible time is bounded by hideRunnable. LENGTH_LONG gives 3000 ms, while LENGTH_SHORT
        // and any other value keep 1000 ms, even though text toasts are built with LENGTH_LONG.
        int showTime = 1000;
        switch (duration) {
            case Toast.LENGTH_SHORT:
                break;
            case Toast.LENGTH_LONG:
                showTime = 3000;
                break;
        }

        if (ZmOsUtils.isAtLeastR()) {
            // Example: a 51-character message counts as long and gets the custom view, while a
            // 50-character one without customGravity takes the text-toast branch below.
            boolean isLongText = msg != null && msg.length() > 50;

            if (isLongText || customGravity != null) {// 长文本 or 自带 customGravity 均加强定制
                try {
                    if (currentToast == null) {// 通过 custom view 重新显示
                        appCtx = appCtx.getApplicationContext();
                        currentToast = new Toast(appCtx);

                        View view = applyTextToView(appCtx, msg);
                        gravity = currentToast.getGravity();
                        view.addOnAttachStateChangeListener(attachListener);
                        currentToast.setView(view);
                    } else {// 更新
                        // Reuses the existing custom view and changes only its text and line
                        // style, so the layout chosen at first inflation is kept.
                        View view = currentToast.getView();
                        if (view != null) {
                            TextView tv = view.findViewById(R.id.text);
                            if (tv != null) {
                                tv.setText(msg);
                                applyTextStyle(tv, msg);
                            }
                        } else {// 圆角提示文本显示过, 重新显示为自定义文本
                            // A Toast without a view here was made by makeText in the text branch,
                            // so it is replaced with a custom-view Toast.
                            Logger2.debug("ZMToast", "Toast has no custom view, recreating for custom toast");
                            currentToast.cancel();
                            currentToast = new Toast(appCtx);
                            View customToastView = applyTextToView(appCtx, msg);
                            gravity = currentToast.getGravity();
                            customToastView.addOnAttachStateChangeListener(attachListener);
                            currentToast.setView(customToastView);
                        }
                    }
                } catch (IllegalStateException e) {
                    // An IllegalStateException during creation or update discards the current
                    // Toast and rebuilds a custom one from scratch.
                    Logger2.error("ZMToast", "Custom toast error: " + e.getMessage());
                    // 当自定义 Toast 有问题时，创建全新实例
                    if (currentToast != null) {
                        currentToast.cancel();
                    }
                    currentToast = new Toast(appCtx);
                    View view = applyTextToView(appCtx, msg);
                    gravity = currentToast.getGravity();
                    view.addOnAttachStateChangeListener(attachListener);
                    currentToast.setView(view);
                }

                // 设置 toast 位置
                if (customGravity != null) {
                    // A given customGravity takes precedence; otherwise the saved default gravity
                    // is applied. Both use yOffset and a horizontal offset of 0.
                    currentToast.setGravity(customGravity, 0, yOffset);
                } else {
                    currentToast.setGravity(gravity, 0, yOffset);
                }

                // While the custom view is attached, the text was already updated in place, and
                // show() is still called so the system restarts the display time for the new message.
                if (currentToast != null) {
                    try {
                        currentToast.show();
                    } catch (Exception e) {
                        Logger2.debug("ZMToast", "Custom toast failed, fallback to system toast");
                        // 当自定义 Toast 失败时，回退到系统 Toast
                        try {
                            // On failure the custom Toast is dropped and a system text toast is
                            // shown instead. That toast is not stored in currentToast, so
                            // hideRunnable does not cancel it.
                            if (currentToast != null) {
                                currentToast.cancel();
                                currentToast = null;
                            }
                            android.widget.Toast.makeText(appCtx, msg, android.widget.Toast.LENGTH_LONG).show();
                        } catch (Exception fallbackError) {
                            // 如果系统 Toast 也失败，至少不崩溃
                            Logger2.error("ZMToast", "System toast also failed", fallbackError);
                        }
                    }
                } else {
                    Logger2.debug("ZMToast", "mToast.show() ignored, because it's already shown");
                }
            } else {// 短文本
                try {
                    if (currentToast == null) {
                        appCtx = appCtx.getApplicationContext();
                        currentToast = Toast.makeText(appCtx, msg, Toast.LENGTH_LONG);
                    } else {
                        // setText only works on toasts created by makeText, so a Toast that still
                        // carries a custom view is replaced rather than updated.
                        if (currentToast.getView() != null) {// 自定义视图显示过, 重新显示为文本
                            Logger2.debug("ZMToast", "Toast has custom view, recreating for text toast");
                            currentToast.cancel();
                            currentToast = Toast.makeText(appCtx, msg, Toast.LENGTH_LONG);
                        } else {
                            currentToast.setText(msg);
                        }
                    }

                    currentToast.show();
                } catch (IllegalStateException e) {
                    Logger2.error("ZMToast", "Toast error, recreating: " + e.getMessage());
                    if (currentToast != null) {
                        currentToast.cancel();
                    }
                    currentToast = Toast.makeText(appCtx, msg, Toast.LENGTH_LONG);
                    currentToast.show();
                }
            }
        } else {
            // Android 11 以下
            if (currentToast == null) {// 通过自定义视图显示
                // Below Android R every message, short or long, uses the custom view, and an
                // existing Toast is only updated, never recreated.
                appCtx = appCtx.getApplicationContext();
                currentToast = new Toast(appCtx);

                View view = applyTextToView(appCtx, msg);
                gravity = currentToast.getGravity();
                view.addOnAttachStateChangeListener(attachListener);
                currentToast.setView(view);
            } else {// 更新
                View view = currentToast.getView();
                // If the reused Toast has no view or no R.id.text, nothing is updated and the old
                // text is shown again.
                if (view != null) {
                    TextView tv = view.findViewById(R.id.text);
                    if (tv != null) {
                        tv.setText(msg);
                        applyTextStyle(tv, msg);
                    }
                }
            }

            // 设置 toast 位置
            if (customGravity != null) {
                currentToast.setGravity(customGravity, 0, yOffset);
            } else {
                currentToast.setGravity(gravity, 0, yOffset);
            }

            if (currentToast != null) {
                try {
                    Field toastField = ToastReflection.field;
                    currentToast.show();
                } catch (Exception e) {
                    // ignore
                }
            } else {
                Logger2.debug("ZMToast", "mToast.show() ignored, because it's already shown");
            }
        }

        // 延时隐藏 toast
        handler.postDelayed(hideRunnable, showTime);
    }

    // 生成显示 msg 的自定义视图
    public static View applyTextToView(@NonNull final Context ctx, final String msg) {
        // Example: a null message or one of up to 50 characters inflates zm_toast, and 51 or more
        // inflates zm_long_toast. Both layouts must contain a TextView with id text.
        View v = View.inflate(ctx, msg == null || msg.length() <= 50 ? R.layout.zm_toast : R.layout.zm_long_toast, null);
        TextView tv = v.findViewById(R.id.text);
        tv.setText(msg);

        applyTextStyle(tv, msg);
        return v;
    }

    /**
     * Sets line limits by length: 120 characters allow 8 lines, 60 allow 5 and 40 allow 4, all
     * without ellipsis. Messages of 30 or fewer characters allow 3 lines and are cut with an
     * ellipsis at the end. A null message leaves the view unchanged.
     */
    public static void applyTextStyle(@NonNull final TextView tv, final String msg) {
        if (msg == null) {
            return;
        }

        final int len = msg.length();
        // 按文本长度设置最大行数
        if (len > 100) {
            tv.setMaxLines(8);
            tv.setEllipsize(null);
        } else if (len > 50) {
            tv.setMaxLines(5);
            tv.setEllipsize(null);
        } else if (len > 30) {
            tv.setMaxLines(4);
            tv.setEllipsize(null);
        } else {
            tv.setMaxLines(3);
            tv.setEllipsize(TextUtils.TruncateAt.END);// 30字以内超出部分省略
        }

        if (len > 50) {
            tv.setGravity(Gravity.CENTER);
        } else {
            tv.setGravity(Gravity.CENTER);
        }
    }

}
