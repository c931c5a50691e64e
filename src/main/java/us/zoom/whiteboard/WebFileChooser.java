package us.zoom.whiteboard;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.fragment.app.Fragment;

/**
 * Picks files for a web page file input; chosen URIs go back through the given callback.
 */
public interface WebFileChooser extends BaseChooser {

    /**
     * 打开文件选择器
     *
     * @param fragment 当前宿主碎片
     * @param callback 文件选择回调
     * @param params 文件选择器参数
     */
    void openFileChooser(Fragment fragment, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params);

    /**
     * 获取文件选择的模式
     *
     * @return 文件选择模式
     */
    FileChooserMode getMode();

    /**
     * The mode a chooser reports from getMode. IllEGAL is declared first, so its ordinal is 0.
     */
    enum FileChooserMode {

        /**
         * 非法的模式
         */
        IllEGAL,

        /**
         * 图片选择模式
         */
        PICTURE,

        /**
         * 文件选择模式
         */
        FILE,

        /**
         * 拍照获取图片
         */
        CAPTURE_IMAGE,

        /**
         * 录像获取视频
         */
        CAPTURE_VIDEO,

        /**
         * 录音获取音频
         */
        CAPTURE_AUDIO,

    }

}
