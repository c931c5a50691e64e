package us.zoom.internal.video;

/** A unit that shows the own camera being shared. */
public class SDKMyShareCameraUnit extends SDKVideoUnit {
    public SDKMyShareCameraUnit(boolean isKeyUnit, long rendererInfo, RendererUnitInfo unitInfo) {
        super(isKeyUnit, rendererInfo, unitInfo);
    }
}
