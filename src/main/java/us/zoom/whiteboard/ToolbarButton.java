/*
 * Builds the whole view tree in code rather than from a layout file. Both shorter constructors
 * delegate to the three-argument one, which adds the single wrapping RelativeLayout. The setText
 * overloads look the title up by its id on every call.
 */
package us.zoom.whiteboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.belrozo.whiteboard.R;

/**
 * A toolbar button: one RelativeLayout child holding the icon (R.id.icon) and, below it, the title
 * (R.id.title), centred in a vertical LinearLayout.
 */
public class ToolbarButton extends LinearLayout {
    public ToolbarButton(Context context) {
        this(context, null);
    }

    public ToolbarButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolbarButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        RelativeLayout content = new RelativeLayout(context);
        ImageView icon = new ImageView(context);
        // The title's BELOW rule refers to this id, so without it the title would sit over the
        // icon at the top.
        icon.setId(R.id.icon);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centring both children horizontally keeps the icon and the title on one axis whatever
        // their widths are.
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        content.addView(icon, iconParams);
        TextView title = new TextView(context);
        title.setId(R.id.title);
        title.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.BELOW, R.id.icon);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        content.addView(title, titleParams);
        // The content wraps its children, and the outer CENTER gravity then places that block in
        // the middle of the button's given size.
        addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * findViewById searches this button's descendants, so it reaches the title nested inside the
     * RelativeLayout.
     */
    public void setText(@StringRes int resId) {
        ((TextView) findViewById(R.id.title)).setText(resId);
    }

    public void setText(String text) {
        ((TextView) findViewById(R.id.title)).setText(text);
    }
}
