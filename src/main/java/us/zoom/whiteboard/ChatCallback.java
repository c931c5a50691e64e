package us.zoom.whiteboard;

public interface ChatCallback extends BaseWebViewListener {
}
