/*
 * Holds bit-flag constants and helpers that split an int into its high and low 16-bit halves.
 * highWord keeps the upper bits in place without shifting: highWord(0x00050004) is 0x00050000 and
 * lowWord of the same value is 0x00000004. Shifting the high word right by SHIFT_BITS (16) gives
 * 5.
 */
package us.zoom.video_sdk;

public class FlagMasks {

    public static final int NONE                   = 0x00000000;

    public static final int FLAG_1                 = 0x00000001;
    public static final int FLAG_2                 = 0x00000002;
    public static final int FLAG_4                 = 0x00000004;

    public static final int FLAG_65536 = 1 << 16;
    public static final int FLAG_131072 = 1 << 17;
    public static final int FLAG_262144 = 1 << 18;
    /**
     * FLAG_262144 combined with 4 gives 0x00040004, which is 262148.
     */
    public static final int FLAG_262148 = FLAG_262144 | 4;

    public static final int LOW_16_MASK            = 0x0000FFFF;
    public static final int HIGH_16_MASK           = 0xFFFF0000;
    public static final int SHIFT_BITS             = 16;

    /**
     * 获取高 16 位
     *
     * @param flags 数字
     * @return 高 16 位
     */
    public static int highWord(int flags) {
        return flags & HIGH_16_MASK;
    }

    /**
     * 获取低 16 位
     *
     * @param flags 数字
     * @return 低 16 位
     */
    public static int lowWord(int flags) {
        return flags & LOW_16_MASK;
    }
}
