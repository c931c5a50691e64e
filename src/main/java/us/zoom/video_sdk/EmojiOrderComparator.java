/*
 * Sorts CommonEmoji objects by ascending getOrder(), so order 2 comes before order 5.
 */
package us.zoom.video_sdk;

import java.util.Comparator;

public class EmojiOrderComparator implements Comparator<CommonEmoji> {
    @Override
    public int compare(CommonEmoji prev, CommonEmoji next) {
        return prev.getOrder() - next.getOrder();
    }
}
