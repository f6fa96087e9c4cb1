/*
 * Holds a non-null share title and external URL and passes them through a Parcel in title-then-URL
 * order.
 */
package com.selrano.unvideoplayer.interfaces

import android.os.Parcel
import android.os.Parcelable

class ShareDetails(
    var title: String,
    var externalURL: String
) : Parcelable {

    /**
     * Both !! assertions throw if a null string sits in the parcel; writeToParcel never writes one
     * because both properties are non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(externalURL)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShareDetails> {
        override fun createFromParcel(parcel: Parcel): ShareDetails {
            return ShareDetails(parcel)
        }

        override fun newArray(size: Int): Array<ShareDetails?> {
            return arrayOfNulls(size)
        }
    }

}
