/*
 * Holds player setup values and carries them across Android parcels; writeToParcel and the Parcel
 * constructor must keep the same field order, because the parcel stores no field names.
 */
package com.selrano.unvideoplayer.interfaces

import android.os.Parcel
import android.os.Parcelable

class Config() : Parcelable {

    enum class PlayerEnvironment {
        QA, PROD
    }

    var playerProfileID: String? = null
    var metadataHubAPIKey: String? = null
    var environment: PlayerEnvironment? = null
    var overrideFreewheelValues: Boolean? = false
    var freewheelProfileID: String? = null
    var freewheelNetworkID: String? = null

    constructor(parcel: Parcel) : this() {
        playerProfileID = parcel.readString()
        metadataHubAPIKey = parcel.readString()
        // The enum travels as a Serializable, so a null environment written here is read back as
        // null.
        environment = parcel.readSerializable() as PlayerEnvironment?
        overrideFreewheelValues = parcel.readByte() != 0.toByte()
        freewheelProfileID = parcel.readString()
        freewheelNetworkID = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(playerProfileID)
        parcel.writeString(metadataHubAPIKey)
        parcel.writeSerializable(environment)
        // The !! means overrideFreewheelValues must be non-null when written; true becomes byte 1
        // and false byte 0, and the Parcel constructor reads any nonzero byte as true.
        parcel.writeByte(if (overrideFreewheelValues!!) 1 else 0)
        parcel.writeString(freewheelProfileID)
        parcel.writeString(freewheelNetworkID)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Config> {
        override fun createFromParcel(parcel: Parcel): Config {
            return Config(parcel)
        }

        override fun newArray(size: Int): Array<Config?> {
            return arrayOfNulls(size)
        }
    }

}
