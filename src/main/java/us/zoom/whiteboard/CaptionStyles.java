/*
 * Two static factories build an immutable set of caption values: fromUserStyle copies colors, edge
 * and typeface from a CaptioningManager.CaptionStyle, while fromContext uses fixed values. The
 * caller picks the factory, and both store the given style number unchanged.
 */
package us.zoom.whiteboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.accessibility.CaptioningManager;

/**
 * The look of captions: the user's caption style when captions are on, otherwise white text on
 * black. style is the caller's preset number, kept with the values.
 */
public final class CaptionStyles {
    public final int style;
    public final int foregroundColor;
    public final int backgroundColor;
    public final int windowColor;
    /**
     * Holds a CaptioningManager.CaptionStyle EDGE_TYPE_* value; fromContext sets EDGE_TYPE_NONE,
     * so edgeColor then has no edge to paint.
     */
    public final int edgeType;
    public final int edgeColor;
    public final Typeface typeface;

    /**
     * Private, so instances come only from the two factories below.
     */
    private CaptionStyles(int style, int foregroundColor, int backgroundColor, int windowColor, int edgeType,
                          int edgeColor, Typeface typeface) {
        this.style = style;
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.windowColor = windowColor;
        this.edgeType = edgeType;
        this.edgeColor = edgeColor;
        this.typeface = typeface;
    }

    public static CaptionStyles fromUserStyle(CaptioningManager.CaptionStyle userStyle, int style) {
        return new CaptionStyles(style, userStyle.foregroundColor, userStyle.backgroundColor, userStyle.windowColor,
                userStyle.edgeType, userStyle.edgeColor, userStyle.getTypeface());
    }

    public static CaptionStyles fromContext(Context context, int style) {
        // The window and edge colors are transparent, so only the white text on its black
        // background shows.
        return new CaptionStyles(style, Color.WHITE, Color.BLACK, Color.TRANSPARENT,
                CaptioningManager.CaptionStyle.EDGE_TYPE_NONE, Color.TRANSPARENT, Typeface.DEFAULT);
    }
}
