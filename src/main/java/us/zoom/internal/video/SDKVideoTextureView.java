package us.zoom.internal.video;

import android.content.Context;
import android.graphics.SurfaceTexture;

/** A video view drawn on a texture; its render is told when the texture goes away. */
public class SDKVideoTextureView extends ZPGLTextureView implements BaseSDKVideoView {
    /** What the render of a texture view hears about its surface. */
    public interface Listener {
        void onSurfaceDestroyed();
    }

    private Listener listener;
    private int renderMode = 0;

    public SDKVideoTextureView(Context context, boolean translucent, int depthSize, int stencilSize) {
        super(context, translucent, depthSize, stencilSize);
    }

    public void setVideoRender(SDKVideoRender render) {
        listener = render;
        setVideoRenderer(render);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (listener != null) {
            listener.onSurfaceDestroyed();
        }
        return super.onSurfaceTextureDestroyed(surface);
    }

    @Override
    public void postRun(Runnable task) {
        post(task);
    }

    @Override
    public void setSDKRenderMode(int mode) {
        renderMode = mode;
    }
}
