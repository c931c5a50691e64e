/*
 * Holds one emoji group: a label, an icon resource id, a tag, a name and a list of CommonEmoji
 * items, each read and written through plain getters and setters with no checks.
 */
package us.zoom.video_sdk;

import java.util.ArrayList;
import java.util.List;

public class EmojiGroup {
    public String label;
    public int iconResId;
    /**
     * Starts as an empty list, not null; getItems() returns this same list, so adding to the
     * returned list changes the group.
     */
    public List<CommonEmoji> items = new ArrayList<>();

    public String tag;

    public String name;

    public List<CommonEmoji> getItems() {
        return this.items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return this.label;
    }

    public String getName() {
        return this.name;
    }

    public String getTag() {
        return this.tag;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIconResId() {
        return this.iconResId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }
}
