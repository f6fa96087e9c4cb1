/*
 * Describes one playable video with its ad, sharing, tracking and air-date data, and copies it
 * through an Android Parcel. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and subclasses append their own fields after these, so an added field
 * must go in the same position in both methods. immediateDeepCopy writes any Parcelable,
 * subclasses included, into a fresh parcel and reads it back, so the maps, dates and share details
 * in the copy are rebuilt from the parcel rather than taken from the input.
 */
package com.selrano.unvideoplayer.interfaces

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

open class PlaybackItem : Parcelable, PlayableItem {

    constructor()

    var adTagValue: String? = null
    var tvssServiceURL: String? =  null
    var requiresMVPDAuthentication: Boolean = false
    var trackingNode: HashMap<String, Any>? = null
    var shareDetails: ShareDetails? = null
    var topic: String? = null
    var videoType: String? = null
    var airDate: Date? = null
    var tvAirDate: Date? = null
    var hasAds: Boolean = false
    var supplierName: String? = null
    var doubleClickAdSlot: String?= null
    var nielsenVcid: String? = null
    var analyticsVideoType: String? = null
    var analyticsRequiresMVPDAuthentication: Boolean = false
    var nielsenObj: HashMap<String, Any>? = null

    var isCompleted: Boolean = false
    var isInline: Boolean = false

    /**
     * Stays -1 until a duration is set, and is written as a long between supplierName and
     * doubleClickAdSlot.
     */
    var durationSecs: Long = -1

    constructor(parcel: Parcel) {
        adTagValue = parcel.readString()
        tvssServiceURL = parcel.readString()
        requiresMVPDAuthentication = parcel.readByte() != 0.toByte()
        // The map is rebuilt by Java deserialization, and a null written here is read back as
        // null.
        trackingNode = parcel.readSerializable() as HashMap<String, Any>?
        shareDetails = parcel.readParcelable(ShareDetails::class.java.classLoader)
        topic = parcel.readString()
        videoType = parcel.readString()
        airDate = parcel.readSerializable() as? Date
        tvAirDate = parcel.readSerializable() as? Date
        hasAds = parcel.readByte() != 0.toByte()
        supplierName = parcel.readString()
        durationSecs = parcel.readLong()
        doubleClickAdSlot = parcel.readString()
        nielsenVcid = parcel.readString()
        analyticsVideoType = parcel.readString()
        analyticsRequiresMVPDAuthentication = parcel.readByte() != 0.toByte()
        nielsenObj = parcel.readSerializable() as HashMap<String, Any>?
        isCompleted = parcel.readByte() != 0.toByte()
        isInline = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(adTagValue)
        parcel.writeString(tvssServiceURL)
        parcel.writeByte(if (requiresMVPDAuthentication) 1 else 0)
        parcel.writeSerializable(trackingNode)
        parcel.writeParcelable(shareDetails, flags)
        parcel.writeString(topic)
        parcel.writeString(videoType)
        parcel.writeSerializable(airDate)
        parcel.writeSerializable(tvAirDate)
        parcel.writeByte(if (hasAds) 1 else 0)
        parcel.writeString(supplierName)
        parcel.writeLong(durationSecs)
        parcel.writeString(doubleClickAdSlot)
        parcel.writeString(nielsenVcid)
        parcel.writeString(analyticsVideoType)
        parcel.writeByte(if (analyticsRequiresMVPDAuthentication) 1 else 0)
        parcel.writeSerializable(nielsenObj)
        // Both flag bytes are written as zero whatever isCompleted and isInline hold, so a rebuilt
        // or deep-copied item starts with both set to false.
        parcel.writeByte((0).toByte())
        parcel.writeByte((0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    fun immediateDeepCopy(input: Parcelable): Parcelable? {
        // Uses the input's own class loader, so the CREATOR of a subclass such as LiveStreamItem
        // can be found when reading.
        return immediateDeepCopy(input, input.javaClass.classLoader)
    }

    fun immediateDeepCopy(input: Parcelable, classLoader: ClassLoader?): Parcelable? {
        var deepCopy: Parcelable? = null
        var parcel: Parcel? = null
        try {
            parcel = Parcel.obtain()
            // writeParcelable stores the class name before the fields, which lets readParcelable
            // pick the matching CREATOR; for a LiveStreamItem input, the copy is again a
            // LiveStreamItem.
            parcel.writeParcelable(input, 0)
            parcel.setDataPosition(0) // This is extremely important: after writing the object to the Parcel, we need to move the cursor back to the beginning so that we can read the object properly
            deepCopy = parcel.readParcelable<Parcelable>(classLoader)
        } finally {
            // Recycling in finally returns the parcel to the pool even when the read throws.
            parcel?.recycle()
        }
        return deepCopy
    }

    companion object CREATOR : Parcelable.Creator<PlaybackItem> {
        override fun createFromParcel(parcel: Parcel): PlaybackItem {
            return PlaybackItem(parcel)
        }

        override fun newArray(size: Int): Array<PlaybackItem?> {
            return arrayOfNulls(size)
        }
    }
}
