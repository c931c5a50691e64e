/*
 * Each MaskInfo subclass reports its kind through getShape, so a consumer can switch on MaskShape
 * and then read the fields of the matching subclass.
 */
package us.zoom.sdk;

import android.graphics.Bitmap;

import java.util.ArrayList;

/** Masks over the own video: builds a mask bitmap from shapes and applies it with a background. */
public interface ZoomVideoSDKMaskHelper {
    enum MaskShape {
        Rectangle,
        Oval,
        Circle
    }

    /** One shape of a mask, in the target bitmap's pixels. */
    abstract class MaskInfo {
        public abstract MaskShape getShape();
    }

    /**
     * The four edges are public, mutable fields, so a shape can be changed after it is built.
     */
    class MaskRectangle extends MaskInfo {
        public float left;
        public float top;
        public float right;
        public float bottom;

        public MaskRectangle(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public MaskShape getShape() {
            return MaskShape.Rectangle;
        }
    }

    /**
     * MaskOval reuses the rectangle's four edges as its bounds and changes only getShape, so an
     * instanceof MaskRectangle check also matches ovals.
     */
    class MaskOval extends MaskRectangle {
        public MaskOval(float left, float top, float right, float bottom) {
            super(left, top, right, bottom);
        }

        @Override
        public MaskShape getShape() {
            return MaskShape.Oval;
        }
    }

    /**
     * A circle is given by its centre and radius; for example, cx 50, cy 50 and radius 20 span x
     * 30 to 70 and y 30 to 70.
     */
    class MaskCircle extends MaskInfo {
        public float cx;
        public float cy;
        public float radius;

        public MaskCircle(float cx, float cy, float radius) {
            this.cx = cx;
            this.cy = cy;
            this.radius = radius;
        }

        @Override
        public MaskShape getShape() {
            return MaskShape.Circle;
        }
    }

    /**
     * The list can mix rectangles, ovals and circles, since every element is typed only as
     * MaskInfo.
     */
    Bitmap generateMask(ArrayList<MaskInfo> masks, int targetWidth, int targetHeight);

    int setVideoMask(Bitmap mask, Bitmap background, boolean mirror);
}
