package us.zoom.internal.video;

/** A unit that shows a user's video, the own preview or a share. */
public class SDKVideoUnit implements ISDKVideoUnit {
    private final boolean isKeyUnit;
    private final long rendererInfo;
    private final RendererUnitInfo unitInfo;

    public SDKVideoUnit(boolean isKeyUnit, long rendererInfo, RendererUnitInfo unitInfo) {
        this.isKeyUnit = isKeyUnit;
        this.rendererInfo = rendererInfo;
        this.unitInfo = unitInfo;
    }

    @Override
    public long getRendererInfo() {
        return rendererInfo;
    }

    @Override
    public boolean isKeyUnit() {
        return isKeyUnit;
    }
}
