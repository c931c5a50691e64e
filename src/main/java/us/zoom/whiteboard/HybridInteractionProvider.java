package us.zoom.whiteboard;

/**
 * The app type of the hybrid page that a safe WebView shows.
 */
public interface HybridInteractionProvider {
    int getUnifyWebViewAppType();
}
