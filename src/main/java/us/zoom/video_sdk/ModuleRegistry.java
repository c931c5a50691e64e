/*
 * Declares a registry that is initialized, holds CommonEmoji entries looked up by type, reports a
 * count, and posts or cancels Runnables.
 */
package us.zoom.video_sdk;

import java.util.List;

public interface ModuleRegistry {

    EmojiGroup getContext();

    void init();

    void register(List<CommonEmoji> emojiId);

    List<CommonEmoji> findAll(String type);

    CommonEmoji find(String type);

    int count();

    void post(Runnable runnable);

    void cancel(Runnable runnable);
}
