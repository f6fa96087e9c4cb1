/*
 * Wraps one profile id; @Parcelize generates the Parcel writing and reading from that property.
 */
package com.selrano.unvideoplayer.models.pojo

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.Expose
import kotlinx.android.parcel.Parcelize

@Parcelize
@SuppressLint("ParcelCreator")
class ProfileData(
    @Expose
    val id: String) : Parcelable
