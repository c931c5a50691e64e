/*
 * Immutable value object holding an avatar's corner ratio, border color and size, and client width
 * and height, with equality, hashing and a text form built over all five fields. Every field is a
 * final primitive, and equals and hashCode read the same fields, so instances behave consistently
 * as hash keys.
 */
package us.zoom.whiteboard;

public final class AvatarCornerParams {
    public final int borderColor;
    public final int borderSize;
    public final int clientHeight;
    public final int clientWidth;
    public final float cornerRatio;

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (AvatarCornerParams.class != obj.getClass()) {
            return false;
        }
        AvatarCornerParams avatarCornerParams = (AvatarCornerParams) obj;
        // Float.compare treats two NaN ratios as equal and tells 0.0f from -0.0f, so equal objects
        // always share a hash. NaN maps to one canonical bit pattern in hashCode, and the two
        // zeros hash alike but differ only in equals.
        if (Float.compare(avatarCornerParams.cornerRatio, this.cornerRatio) != 0) {
            return false;
        }
        if (this.borderColor != avatarCornerParams.borderColor) {
            return false;
        }
        if (this.clientWidth != avatarCornerParams.clientWidth) {
            return false;
        }
        if (this.clientHeight != avatarCornerParams.clientHeight) {
            return false;
        }
        if (this.borderSize != avatarCornerParams.borderSize) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int i = this.borderColor;
        float f = this.cornerRatio;
        // the constant 1 stands for the always-true bCircle flag
        return ((((((((((f != 0.0f ? Float.floatToIntBits(f) : 0) * 31) + i) * 31) + 1) * 31) + this.clientWidth) * 31) + this.clientHeight) * 31) + this.borderSize;
    }

    public String toString() {
        return "ZMAvatarCornerParams{cornerRatio=" + this.cornerRatio + ", borderColor=" + this.borderColor + ", bCircle=" + true + ", clientWidth=" + this.clientWidth + ", clientHeight=" + this.clientHeight + ", borderSize=" + this.borderSize + '}';
    }

    public AvatarCornerParams(float cornerRatio, int borderColor, int clientWidth, int clientHeight, int borderSize) {
        this.cornerRatio = cornerRatio;
        this.borderColor = borderColor;
        this.clientWidth = clientWidth;
        this.clientHeight = clientHeight;
        this.borderSize = borderSize;
    }
}
