/*
 * A plain View whose getters return fixed values: zero for the icon and the id, and null for the
 * text.
 */
package us.zoom.whiteboard;

import android.content.Context;
import android.view.View;

public final class MenuItemView extends View {
    public MenuItemView(Context context) {
        super(context);
    }

    public final int getIconRes() {
        return 0;
    }

    public final int getItemId() {
        return 0;
    }

    public final CharSequence getText() {
        return null;
    }
}
