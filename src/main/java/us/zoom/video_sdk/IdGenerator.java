/*
 * Hands out increasing int IDs from a shared static counter: 101 first, then 102, and so on.
 */
package us.zoom.video_sdk;

/**
 * 全局ID生成器
 *
 */
public class IdGenerator {

    public static int counter = 101;

    /**
     * 获取下一个ID
     */
    public static int next() {
        return counter++;
    }
}
