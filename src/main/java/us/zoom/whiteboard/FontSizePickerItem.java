/*
 * A picker row that shows a label and a check indicator for one text size or heading style. The
 * constructor chooses the label, the size in sp and the weight from style and headingLevel.
 * setChecked later only records the state and toggles the indicator.
 */
package us.zoom.whiteboard;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrozo.whiteboard.R;

public final class FontSizePickerItem extends LinearLayout {
    public boolean checked = false;
    public final int style;
    public final TextView descriptionView;
    public final View indicatorView;

    public FontSizePickerItem(Context context, int style, int headingLevel) {
        super(context);
        this.style = style;
        LayoutInflater.from(context).inflate(R.layout.zm_font_picker_item, this);
        this.descriptionView = findViewById(R.id.optDesc);
        this.indicatorView = findViewById(R.id.optIndicator);
        this.indicatorView.setVisibility(View.GONE);
        if (this.descriptionView != null) {
            this.descriptionView.setTypeface(Typeface.DEFAULT);
            this.descriptionView.setTextSize(13.0f);
            // Defaults are the paragraph label, 13sp and regular weight; they stay for any style
            // the branches below do not handle.
            this.descriptionView.setText(R.string.opt_paragraph);
            // headingLevel 0 selects the size set: style 0, 1 and 2 give small, medium and large
            // at 11, 13 and 15sp. Any other style keeps the paragraph default.
            if (headingLevel == 0) {
                if (style == 0) {
                    this.descriptionView.setText(R.string.opt_small);
                    this.descriptionView.setTextSize(11.0f);
                    return;
                } else if (style == 1) {
                    this.descriptionView.setText(R.string.opt_medium);
                    this.descriptionView.setTextSize(13.0f);
                    return;
                } else if (style == 2) {
                    this.descriptionView.setText(R.string.opt_large);
                    this.descriptionView.setTextSize(15.0f);
                    return;
                } else {
                    return;
                }
            }
            // Any nonzero headingLevel selects headings: style 1, 2 and 3 give bold H1, H2 and H3
            // at 15, 13 and 11sp, so the sizes run in the opposite order to the size set. For
            // example, style 2 gives H2 at 13sp bold, while style 0 stays paragraph.
            if (style == 1) {
                this.descriptionView.setText(R.string.opt_h1);
                this.descriptionView.setTextSize(15.0f);
                this.descriptionView.setTypeface(Typeface.DEFAULT_BOLD);
            } else if (style == 2) {
                this.descriptionView.setText(R.string.opt_h2);
                this.descriptionView.setTextSize(13.0f);
                this.descriptionView.setTypeface(Typeface.DEFAULT_BOLD);
            } else if (style == 3) {
                this.descriptionView.setText(R.string.opt_h3);
                this.descriptionView.setTextSize(11.0f);
                this.descriptionView.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    public int getStyle() {
        return this.style;
    }

    /**
     * Stores the flag and shows or hides the indicator; the label's text, size and weight are left
     * unchanged.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        View view = this.indicatorView;
        if (view != null) {
            view.setVisibility(checked ? View.VISIBLE : View.GONE);
        }
    }
}
