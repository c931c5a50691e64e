package us.zoom.internal;

/** Out-parameters that the core fills in for one call; each call reads the fields it asked for. */
public class JNIOutPut {
    public int audioType;
    public boolean isMuted;
    public boolean isTalking;
    public boolean isHasVideoDevice;
    public boolean isOn;
    public int width;
    public int height;
    public int fps;
    public int bpf;
    public int videoNetworkStatus;
    public float volume;
    public long color;
    public long lineWidth;
    public int toolType;
    public long imageItem;
    public int nValue;
    public boolean bEnable;
}
