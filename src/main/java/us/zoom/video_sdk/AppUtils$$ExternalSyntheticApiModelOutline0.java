/*
 * Wraps single Android and Flutter calls in static methods: the AudioPlaybackCaptureConfiguration,
 * ImageReader and SurfaceControl builders, a Surface made from a SurfaceControl, a FlutterView's
 * root surface control and a FlutterActivity's back-invoked dispatcher. Each method does only that
 * one construction or call and returns its result directly. Overloads of m are chosen by parameter
 * type. The three methods at the end take no arguments and have empty bodies.
 */
package us.zoom.video_sdk;

import android.media.AudioPlaybackCaptureConfiguration;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.view.AttachedSurfaceControl;
import android.view.Surface;
import android.view.SurfaceControl;
import android.window.OnBackInvokedDispatcher;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterView;

import kotlinx.coroutines.internal.ClassValueCtorCache$cache$1;

public final class AppUtils$$ExternalSyntheticApiModelOutline0 {
    public static AudioPlaybackCaptureConfiguration.Builder m(MediaProjection mediaProjection) {
        return new AudioPlaybackCaptureConfiguration.Builder(mediaProjection);
    }

    public static ImageReader.Builder m(int width, int height) {
        return new ImageReader.Builder(width, height);
    }

    public static AttachedSurfaceControl m(FlutterView flutterView) {
        return flutterView.getRootSurfaceControl();
    }

    public static Surface m(SurfaceControl surfaceControl) {
        return new Surface(surfaceControl);
    }

    public static SurfaceControl.Builder m() {
        return new SurfaceControl.Builder();
    }

    /**
     * Named m_3 rather than m because m() with no parameters already exists, and Java cannot
     * overload on return type alone.
     */
    public static SurfaceControl.Transaction m_3() {
        return new SurfaceControl.Transaction();
    }

    public static OnBackInvokedDispatcher m(FlutterActivity flutterActivity) {
        return flutterActivity.getOnBackInvokedDispatcher();
    }

    /**
     * Passes the Class key straight to the cache's get and returns whatever it yields, typed only
     * as Object.
     */
    public static Object m(ClassValueCtorCache$cache$1 cache, Class<?> type) {
        return cache.get(type);
    }

    public static void m$2() {
    }

    public static void m$1() {
    }

    public static void m_4() {
    }
}
