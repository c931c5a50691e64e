/*
 * Holds three mutable flags for one option and a fixed default slot.
 */
package us.zoom.whiteboard;

public final class OptionState {
    public boolean enabled;
    public boolean visible;
    public boolean selected;
    public final ListItemSlots.DefaultListItemSlots defaultSlot = ListItemSlots.DefaultListItemSlots.DEFAULT;
}
