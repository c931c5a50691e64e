/*
 * Wraps one String so it can travel in an Android Parcel; writeToParcel and the Parcel
 * constructor, reached through CREATOR, must write and read the same single string.
 */
package us.zoom.video_sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class StringParam implements Parcelable {
    public String data;

    public StringParam(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ZmStringParam" + "{" +
                "data='" + data + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString and readString both accept null, so null data survives the round trip.
        dest.writeString(this.data);
    }

    public StringParam(Parcel in) {
        this.data = in.readString();
    }

    /**
     * Android uses this to rebuild instances and typed arrays from a parcel.
     */
    public static final Parcelable.Creator<StringParam> CREATOR = new Parcelable.Creator<StringParam>() {
        @Override
        public StringParam createFromParcel(Parcel source) {
            return new StringParam(source);
        }

        @Override
        public StringParam[] newArray(int size) {
            return new StringParam[size];
        }
    };
}
