package us.zoom.whiteboard;

/** A row of a whiteboard action sheet: its label, id and text colour. */
public final class WbMenuItem {
    public final String label;
    public final int id;
    public final int textColor;

    public WbMenuItem(String label, int id, int textColor) {
        this.label = label;
        this.id = id;
        this.textColor = textColor;
    }

    @Override
    public String toString() {
        return label;
    }
}
