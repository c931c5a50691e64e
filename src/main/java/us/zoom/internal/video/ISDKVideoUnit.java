package us.zoom.internal.video;

/** A video drawn in part of a view: the core's renderer handle and its place. */
public interface ISDKVideoUnit {
    long getRendererInfo();

    /** The key unit of a view owns the view's GL resources. */
    boolean isKeyUnit();
}
