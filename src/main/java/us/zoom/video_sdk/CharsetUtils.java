/*
 * Returns the UTF-8 charset. The StandardCharsets constant is used when ZmOsUtils.isAtLeastKLP()
 * is true, and otherwise the charset is looked up by name.
 */
package us.zoom.video_sdk;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import us.zoom.libtools.utils.ZmOsUtils;

/**
 * 获取字串编码
 */
public class CharsetUtils {

    /**
     * 获取 UTF-8 字符集
     *
     * @return UTF-8 字符集Charset
     */
    public static Charset getCharset() {
        if (ZmOsUtils.isAtLeastKLP()) {
            return StandardCharsets.UTF_8;
        } else {
            return Charset.forName("UTF-8");
        }
    }
}
