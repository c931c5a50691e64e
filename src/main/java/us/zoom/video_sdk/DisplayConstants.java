/*
 * Five integer codes, 0 through 4, shared through this interface.
 */
package us.zoom.video_sdk;

public interface  DisplayConstants {
    public static final int CODE_0=0;
    public static final int CODE_1=1;
    public static final int CODE_2=2;
    public static final int CODE_3=3;
    public static final int CODE_4=4;
}
