package us.zoom.internal.video;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.belrozo.videobox.view.video.VideoRenderer;

/**
 * A GLSurfaceView (OpenGL ES 2) that hands its GL callbacks to a video renderer. Translucent views
 * get an alpha channel; depth and stencil sizes are given by the caller.
 */
public class ZPGLSurfaceView extends GLSurfaceView {
    public ZPGLSurfaceView(Context context, boolean translucent, int depthSize, int stencilSize) {
        super(context);
        setEGLContextClientVersion(2);
        if (translucent) {
            setEGLConfigChooser(8, 8, 8, 8, depthSize, stencilSize);
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        } else {
            setEGLConfigChooser(5, 6, 5, 0, depthSize, stencilSize);
        }
    }

    protected void setVideoRenderer(final VideoRenderer renderer) {
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                renderer.onGLSurfaceCreated();
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                renderer.onGLSurfaceChanged(width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                renderer.onDrawFrame(gl, renderer);
            }
        });
    }
}
