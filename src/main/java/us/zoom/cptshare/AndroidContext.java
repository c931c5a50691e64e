package us.zoom.cptshare;

/**
 * The screen-share library's context: us.zoom.util.AndroidContext under the name that library's
 * callers use, so both hold one value.
 */
public class AndroidContext extends us.zoom.util.AndroidContext {
    private AndroidContext() {
    }
}
