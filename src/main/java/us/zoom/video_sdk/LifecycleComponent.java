/*
 * Declares a component with init and reset steps that exposes an EmojiGroup and a list of names.
 */
package us.zoom.video_sdk;

import java.util.List;

public interface LifecycleComponent {

    public void init();

    public void reset();

    public EmojiGroup getConfig();

    public List<String> getNames();

}
