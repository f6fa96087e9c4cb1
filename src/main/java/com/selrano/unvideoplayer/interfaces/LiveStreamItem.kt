/*
 * Extends the base playback item with a stream source, an id and an authentication flag, written
 * after the base fields so that super(parcel) consumes its part of the parcel first.
 */
package com.selrano.unvideoplayer.interfaces

import android.os.Parcel
import android.os.Parcelable

class LiveStreamItem : PlaybackItem {

    constructor() : super()

    var streamSource: String? = null
    var id: String? = null
    /**
     * Nullable flag with three states (true, false or unset), and the parcel keeps all three.
     */
    var requiresAuthentication: Boolean? = null

    /**
     * Reads streamSource, id and requiresAuthentication, after the base fields, in write order.
     */
    constructor(parcel: Parcel) : super(parcel) {
        streamSource = parcel.readString()
        id = parcel.readString()
        requiresAuthentication = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(streamSource)
        parcel.writeString(id)
        // writeValue tags the value with its type, so both null and a Boolean survive, matching
        // readValue in the Parcel constructor.
        parcel.writeValue(requiresAuthentication)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveStreamItem> {
        override fun createFromParcel(parcel: Parcel): LiveStreamItem {
            return LiveStreamItem(parcel)
        }

        override fun newArray(size: Int): Array<LiveStreamItem?> {
            return arrayOfNulls(size)
        }
    }

}
