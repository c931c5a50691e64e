/*
 * Draws a single checked-box character in place of the text the span covers, at the span's x
 * position and baseline, using the supplied paint. getSize reports that character's width, so
 * layout reserves only that much space, whatever the original text was.
 */
package us.zoom.whiteboard;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class CheckedBoxSpan extends ReplacementSpan {
    public final String checkedMark = "\u2612";

    @Override
    public final void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        canvas.drawText(checkedMark, 0, checkedMark.length(), x, y, paint);
    }

    @Override
    public final int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Fills fm with the paint's own metrics, so the replaced run keeps the normal line
            // height.
            paint.getFontMetricsInt(fm);
        }
        return (int) paint.measureText(checkedMark, 0, checkedMark.length());
    }
}
