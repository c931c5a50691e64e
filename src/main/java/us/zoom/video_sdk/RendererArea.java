/*
 * Holds a mutable rectangle as left, top, width and height, with right and bottom derived as left
 * + width and top + height. withDelta, clone and scaleAround build new instances through direct
 * field writes, while the setters and copyFrom change this instance in place. equals and hashCode
 * use all four fields.
 */
package us.zoom.video_sdk;

import java.util.Objects;

// A rectangular area given by its left/top corner, width and height.
public class RendererArea {

    public int left, top, width, height;

    public RendererArea() {}

    public void copyFrom(RendererArea rendererArea) {
        // Reads the source through its getters; a null source throws NullPointerException.
        left = rendererArea.getLeft();
        top = rendererArea.getTop();
        width = rendererArea.getWidth();
        height = rendererArea.getHeight();
    }

    public RendererArea(int left, int top, int width, int height) {
        setBounds(left, top, width, height);
    }

    public void setBounds(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getLeft() {
        return left;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    /**
     * Returns a new area with each field shifted by its delta and leaves this one unchanged. For
     * example, (10,20,100,50).withDelta(-5,-5,10,10) gives (5,15,110,60).
     */
    public RendererArea withDelta(int dl, int dt, int dw, int dh) {
        RendererArea rect = new RendererArea();
        int l = this.left;
        int t = this.top;
        int w = this.width;
        int h = this.height;
        rect.left = l + dl;
        rect.top = t + dt;
        rect.width = w + dw;
        rect.height = h + dh;
        return rect;
    }

    @Override
    public RendererArea clone() {
        // Copies the fields into a fresh instance instead of calling super.clone, so no
        // CloneNotSupportedException can arise.
        RendererArea rect = new RendererArea();
        int left = this.left;
        int top = this.top;
        int width = this.width;
        int height = this.height;
        rect.left = left;
        rect.top = top;
        rect.width = width;
        rect.height = height;
        return rect;
    }

    public int getBottom() {
        return top + height;
    }

    public int getRight() {
        return left + width;
    }

    public boolean contains(int x, int y) {
        int left = this.left;
        int right = this.width + left;
        int top = this.top;
        int bottom = this.height + top;
        // Right and bottom edges are excluded, and an area with zero or negative width or height
        // contains no point. For (0,0,10,10), the point (9,9) is inside and (10,0) is not.
        return left < right && top < bottom && x >= left && x < right && y >= top && y < bottom;
    }

    // Scales the area by the given factor, keeping the (clamped) center point in place.
    public RendererArea scaleAround(double scale, float centerX, float centerY) {
        RendererArea rect = new RendererArea();
        int left = getLeft();
        int top = getTop();
        int right = getRight();
        int bottom = getBottom();
        // The center is first clamped into [left, right] and [top, bottom]. With d2 = scale - 1,
        // the new left moves away from the center by (centerX - left) * d2, so the center keeps
        // its place. Example: (0,0,100,100) with scale 2 and center (50,50) gives d2 = 1, left =
        // -50, top = -50 and a 200 by 200 size, still centered on (50,50).
        if (centerX <= left) {
            centerX = left;
        } else if (centerX >= right) {
            centerX = right;
        }
        if (centerY <= top) {
            centerY = top;
        } else if (centerY >= bottom) {
            centerY = bottom;
        }
        double d2 = scale - 1.0d;
        // The int casts truncate toward zero, so fractional results lose their remainder.
        int intValue = (int) (left - (centerX - left) * d2);
        int intValue2 = (int) (top - d2 * (centerY - top));
        int intValue3 = (int) (getWidth() * scale);
        int intValue4 = (int) (scale * getHeight());
        rect.left = intValue;
        rect.top = intValue2;
        rect.width = intValue3;
        rect.height = intValue4;
        return rect;
    }
    public boolean isEmpty() {
        // Empty means all four fields are zero. A zero-size area at a nonzero position is not
        // empty here.
        return left == 0 && top == 0 && width == 0 && height == 0;
    }

    public void reset() {
        left = 0;
        top = 0;
        width = 0;
        height = 0;
    }

    @Override
    public String toString() {
        return "ZmRendererArea{" +
                "mLeft=" + left +
                ", mTop=" + top +
                ", mWidth=" + width +
                ", mHeight=" + height +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a plain RendererArea.
        if (o == null || getClass() != o.getClass()) return false;

        RendererArea that = (RendererArea) o;

        if (left != that.left) return false;
        if (top != that.top) return false;
        if (width != that.width) return false;
        return height == that.height;

    }

    @Override
    public int hashCode() {
        return Objects.hash(left, top, width, height);
    }
}
