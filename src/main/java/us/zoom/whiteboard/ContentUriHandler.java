package us.zoom.whiteboard;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.WebResourceResponse;

/**
 * 用于处理 content 类型的资源
 */
public interface ContentUriHandler {

    /**
     * 载入web资源
     *
     * @param resolver 内容比解析器
     * @param uri 资源路径
     * @return WebResource
     */
    WebResourceResponse openWebResource(ContentResolver resolver, Uri uri);

}
