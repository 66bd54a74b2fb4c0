/*
 * Returns the picked province, city and district ids with the display text as a Parcelable. cityId
 * and districtId default to 0 when only a province is chosen.
 */
package com.jalrozo.app.ui.info.data

import android.os.Parcel
import android.os.Parcelable

/**
 * 地区选择器结果
 */
data class RegionResult(
    val provinceId: Int,
    val cityId: Int = 0,
    val districtId: Int = 0,
    val regionText: String  // 完整地区文本
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(provinceId)
        dest.writeInt(cityId)
        dest.writeInt(districtId)
        dest.writeString(regionText)
    }

    class Creator : Parcelable.Creator<RegionResult> {
        /**
         * Reads three ints and then the text, mirroring writeToParcel; the !! holds because
         * regionText is a non-null String.
         */
        override fun createFromParcel(parcel: Parcel) = RegionResult(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<RegionResult>(size)
    }

    companion object {
        /**
         * Exposed as a static field for Android's Parcelable lookup.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RegionResult> = Creator()
    }
}
