package com.belrozo.annotate;

/**
 * The data side of an annotation: what is annotated (a whiteboard or a share, of the screen or
 * not), where its files go, whether the user is editing, and the screen area it covers.
 */
public class AnnoDataMgr {
    private final boolean isWhiteboard;
    private final boolean isScreenShare;
    private final boolean isNewWhiteboard;
    private final String dataPath;
    private final String docId;
    private final int spotlightIconRes;
    private boolean editMode = false;
    private boolean screenInitialized = false;
    private final int[] screenRect = new int[4];

    public AnnoDataMgr(boolean isWhiteboard, boolean isScreenShare, boolean isNewWhiteboard, String dataPath, String docId, int spotlightIconRes) {
        this.isWhiteboard = isWhiteboard;
        this.isScreenShare = isScreenShare;
        this.isNewWhiteboard = isNewWhiteboard;
        this.dataPath = dataPath;
        this.docId = docId;
        this.spotlightIconRes = spotlightIconRes;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isScreenInitialized() {
        return screenInitialized;
    }

    public void setScreenRect(int left, int top, int right, int bottom) {
        screenRect[0] = left;
        screenRect[1] = top;
        screenRect[2] = right;
        screenRect[3] = bottom;
        screenInitialized = right > left && bottom > top;
    }
}
