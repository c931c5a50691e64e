package us.zoom.whiteboard

import android.os.Parcel
import android.os.Parcelable

/**
 * Sort metadata attached to a navigation item.
 *
 * @property uniqueId Identifier of the item.
 */
class NavigationItemSortData(
    val uniqueId: String,
    val position: Int,
    val sortOrder: Int,
    val visible: Boolean,
    val priority: Int,
    val pinned: Boolean
) : Parcelable {
    /**
     * Returns a short description containing [uniqueId].
     */
    override fun toString(): String = "ZmNavigationItemSortData($uniqueId)"

    /**
     * Serializes this object into a [Parcel].
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order must match the Parcel constructor's read order exactly, so change both
        // together. A null string read back becomes "".
        dest.writeString(uniqueId)
        dest.writeInt(position)
        dest.writeInt(sortOrder)
        // Booleans are written as one byte, 1 or 0. The reader treats any nonzero byte as true.
        dest.writeByte(if (visible) 1 else 0)
        dest.writeInt(priority)
        dest.writeByte(if (pinned) 1 else 0)
    }

    /**
     * Returns 0 (no special content).
     */
    override fun describeContents(): Int = 0

    /**
     * Companion that provides the standard [Parcelable.Creator] factory.
     */
    companion object CREATOR : Parcelable.Creator<NavigationItemSortData> {
        /**
         * Reconstructs a [NavigationItemSortData] from a [Parcel].
         */
        override fun createFromParcel(parcel: Parcel): NavigationItemSortData =
            NavigationItemSortData(parcel)

        /**
         * Creates a nullable array of [NavigationItemSortData].
         */
        override fun newArray(size: Int): Array<NavigationItemSortData?> =
            arrayOfNulls(size)
    }

    /**
     * Secondary constructor that deserializes a [NavigationItemSortData]
     * from a Parcel in the same field order as [writeToParcel].
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte()
    )
}
