/*
 * Immutable pair of a text string and a flag saying whether it is enabled.
 */
package us.zoom.whiteboard;

public final class TextFlag {
    public final String text;
    public final boolean enabled;

    public TextFlag(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }
}
