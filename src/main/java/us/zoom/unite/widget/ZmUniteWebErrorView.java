/*
 * A ConstraintLayout that inflates its own error layout and fills it from a ShowErrorPageParam
 * proto. Every constructor calls initViews, which inflates the layout into this view and caches
 * the title, info, code, refresh and close child views in public fields. showError makes the panel
 * visible and fills its texts. It also binds the refresh button to run the caller's Runnable
 * unless a RefreshInterceptor vetoes it. Both buttons hide the panel afterwards.
 */
package us.zoom.unite.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belrozo.whiteboard.R;

import us.zoom.hybrid.protos.ZmHybridProtos;
import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.StringUtil;

public class ZmUniteWebErrorView extends ConstraintLayout {

    public TextView errorTitle;
    public TextView errorInfo;
    public TextView errorCode;
    public Button refreshButton;
    public ImageView closeButton;
    /**
     * Optional; while null, every refresh click runs the Runnable passed to showError.
     */
    public ZmUniteWebErrorView.RefreshInterceptor refreshInterceptor;

    public ZmUniteWebErrorView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Must run before showError, which dereferences the cached child views. Passing this as root
     * attaches the inflated layout as children of this view.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.zm_unite_web_error_view, this);

        setBackgroundResource(R.color.zm_white);
        errorTitle = (TextView) findViewById(R.id.zm_unite_tv_error_title);
        errorInfo = (TextView) findViewById(R.id.zm_unite_tv_error_info);
        errorCode = (TextView) findViewById(R.id.zm_unite_tv_error_code);
        refreshButton = (Button) findViewById(R.id.zm_unite_btn_refresh);
        closeButton = (ImageView) findViewById(R.id.zm_unite_iv_close);
    }

    public ImageView getCloseButton() {
        return closeButton;
    }

    public TextView getErrorCode() {
        return errorCode;
    }

    public TextView getErrorInfo() {
        return errorInfo;
    }

    public TextView getErrorTitle() {
        return errorTitle;
    }

    public Button getRefresh() {
        return refreshButton;
    }

    public void setAfterRefreshClickListener(AfterRefreshListener afterRefreshListener) {

    }

    public void setRefreshInterceptor(RefreshInterceptor refreshInterceptor) {
        this.refreshInterceptor = refreshInterceptor;
    }

    public ZmUniteWebErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ZmUniteWebErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void showError(ZmHybridProtos.ShowErrorPageParam param, Runnable r) {
        setVisibility(View.VISIBLE);
        if (param.hasButtonText()) {
            refreshButton.setText(param.getButtonText());
        }
        errorTitle.setText(param.getTitle());
        // INVISIBLE rather than GONE keeps the info line's space, so an empty message leaves the
        // layout positions unchanged.
        errorInfo.setVisibility(StringUtil.isEmpty(param.getErrorInfo()) ? View.INVISIBLE : View.VISIBLE);
        errorInfo.setText(param.getErrorInfo());

        String errorCodeMsg = param.getErrorCodeMsg();
        if (StringUtil.isEmpty(errorCodeMsg)) {
            errorCode.setVisibility(View.INVISIBLE);
        } else {
            errorCode.setVisibility(View.VISIBLE);
            // The message is the argument to the unifywebview_error_code_display format string
            // rather than being shown as is.
            errorCode.setText(getContext().getString(R.string.unifywebview_error_code_display,errorCodeMsg));
        }

        // Each showError call replaces the previous listener, so only the latest Runnable is
        // bound. The panel hides whether or not the refresh was intercepted.
        refreshButton.setOnClickListener(v -> {
            Logger2.info("ZmUniteWebErrorView", "click refresh");
            boolean intercept = refreshInterceptor != null && refreshInterceptor.shouldIntercept();
            if (intercept) {
                Logger2.info("ZmUniteWebErrorView", "intercept refresh");
            }else{
                r.run();
            }
            setVisibility(GONE);
        });

        // The close icon is shown only when the proto both has the field and sets it true. Tapping
        // it just hides the panel without running the Runnable.
        if (this.closeButton != null) {
            boolean isShowCloseButton = param.hasShowCloseButton() && param.getShowCloseButton();
            this.closeButton.setVisibility(isShowCloseButton ? VISIBLE : GONE);
            this.closeButton.setOnClickListener(v -> {
                setVisibility(GONE);
            });
        }
    }

    /**
     * Returning true skips the refresh Runnable, but the panel is still hidden.
     */
    public interface RefreshInterceptor {
        boolean shouldIntercept();
    }

    public interface AfterRefreshListener {
    }
}
