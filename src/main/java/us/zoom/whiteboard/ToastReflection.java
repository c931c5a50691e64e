package us.zoom.whiteboard;

import android.widget.Toast;

import java.lang.reflect.Field;

/** The Toast's private "mTN" field (its window state), looked up once; null where the platform lacks it. */
public final class ToastReflection {
    public static final Field field = find();

    private static Field find() {
        try {
            Field f = Toast.class.getDeclaredField("mTN");
            f.setAccessible(true);
            return f;
        } catch (Exception e) {
            return null;
        }
    }
}
