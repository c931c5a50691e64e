package us.zoom.unite.base;

import java.util.List;

/**
 * Receives the files that the user picked for a page's file picker.
 */
public interface IFilePickerCallback {
    void onPick(int selectType, List<UnifyWebviewFileInfo> uriList);
}
