/*
 * Contract for joining a web view to a WebViewController: init supplies the controller, combine
 * returns an int result, and uncombine detaches.
 */
package us.zoom.whiteboard;

import us.zoom.hybrid.protos.ZmHybridProtos;

public interface WebViewCombiner {
    void updateInMeetingState(int state);

    void init(WebViewController controller);

    String getUrl();

    boolean isCombineSuccess();

    boolean isCombined();

    int combine(ZmHybridProtos.UnifyWebViewInitPara initPara);

    void uncombine();

}
