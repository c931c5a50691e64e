/*
 * Wraps one int so it can travel in an Android Parcel: writeToParcel writes the value, and the
 * Parcel constructor, reached through CREATOR, reads it back.
 */
package us.zoom.video_sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class IntParam implements Parcelable {
    public int value;

    public IntParam(int data) {
        value = data;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "ZmIntParam" + "{" +
                "data=" + value +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the Parcel constructor, which reads exactly one int, so adding a field means
        // changing both in the same order.
        dest.writeInt(this.value);
    }

    public IntParam(Parcel in) {
        this.value = in.readInt();
    }

    public static final Parcelable.Creator<IntParam> CREATOR = new Parcelable.Creator<IntParam>() {
        @Override
        public IntParam createFromParcel(Parcel source) {
            return new IntParam(source);
        }

        @Override
        public IntParam[] newArray(int size) {
            return new IntParam[size];
        }
    };
}
