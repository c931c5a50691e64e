/*
 * Draws a clickable text link in a resource color with no underline, and hands each click, with
 * the span's url, to a listener.
 */
package us.zoom.whiteboard;

import android.content.Context;
import android.text.TextPaint;
import android.view.View;

public final class ColoredLinkSpan extends LinkSpans.LinkSpan {
    public final LinkSpans.LinkClickListener listener;
    public final Context context;
    public final int colorResId;

    public ColoredLinkSpan(String text, String link, LinkSpans.LinkClickListener linkClickListener, Context context, int colorResId) {
        // The superclass takes link before text, which is the reverse of this constructor's own
        // parameter order.
        super(link, text);
        this.listener = linkClickListener;
        this.context = context;
        this.colorResId = colorResId;
    }

    @Override
    public final void onClick(View view) {
        // url is the superclass field set from the link argument; the listener must be non-null
        // here, or the click throws.
        this.listener.onLinkClicked(view, this.url);
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        Context context = this.context;
        // Falls back to a fixed link color when no context is available.
        textPaint.setColor(context == null ? -15830291 : context.getResources().getColor(this.colorResId));
        textPaint.setUnderlineText(false);
    }
}
