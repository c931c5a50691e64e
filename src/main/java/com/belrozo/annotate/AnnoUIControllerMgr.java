package com.belrozo.annotate;

/** The annotation engine's tool bar state: the tool in use (an AnnoToolType ordinal). */
public class AnnoUIControllerMgr {
    private int annoTool = AnnoToolType.ANNO_TOOL_TYPE_NONE.ordinal();

    public void setAnnoTool(int tool) {
        annoTool = tool;
        setAnnoToolImpl(tool);
    }

    private native void setAnnoToolImpl(int tool);
}
