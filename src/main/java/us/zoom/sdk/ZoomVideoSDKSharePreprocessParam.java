package us.zoom.sdk;

import android.content.Intent;
import android.view.View;

/** What to share with preprocessing: the screen (its projection intent) or a view. */
public class ZoomVideoSDKSharePreprocessParam {
    public enum ZoomVideoSDKSharePreprocessType {
        ZoomVideoSDKSharePreprocessType_none,
        ZoomVideoSDKSharePreprocessType_screen,
        ZoomVideoSDKSharePreprocessType_view
    }

    public ZoomVideoSDKSharePreprocessType type = ZoomVideoSDKSharePreprocessType.ZoomVideoSDKSharePreprocessType_none;
    public Intent data;
    public View view;
}
