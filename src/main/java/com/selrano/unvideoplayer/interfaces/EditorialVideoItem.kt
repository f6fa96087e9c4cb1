/*
 * Adds an mcpID and an article title to the base playback item, appending both strings after the
 * base fields in the parcel.
 */
package com.selrano.unvideoplayer.interfaces

import android.os.Parcel
import android.os.Parcelable

class EditorialVideoItem : PlaybackItem {

    constructor() : super()

    var mcpID: String? = null

    var articleTitle: String? = null

    constructor(parcel: Parcel) : super(parcel) {
        mcpID = parcel.readString()
        articleTitle = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Base fields must be written first because the Parcel constructor reads them through
        // super(parcel) before mcpID and articleTitle.
        super.writeToParcel(parcel, flags)
        parcel.writeString(mcpID)
        parcel.writeString(articleTitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EditorialVideoItem> {
        override fun createFromParcel(parcel: Parcel): EditorialVideoItem {
            return EditorialVideoItem(parcel)
        }

        override fun newArray(size: Int): Array<EditorialVideoItem?> {
            return arrayOfNulls(size)
        }
    }
}
