/*
 * Carries the picker level, the already chosen parent province and city, and the user's current
 * ids into a region picker as a Parcelable. The companion factories fill the fields for each
 * level, taking the current province from UserInfo.province_id and using 0 when userInfo is null.
 * writeToParcel and Creator.createFromParcel must keep the same field order: int, int, String,
 * int, String, then three ints.
 */
package com.jalrozo.app.ui.info.data

import android.os.Parcel
import android.os.Parcelable
import com.jalrozo.app.data.UserInfo

/**
 * 地区选择器参数
 */
data class RegionParams(
    val type: Int,             // 0=省 1=市 2=区
    val provinceId: Int = 0,
    val provinceName: String = "",
    val cityId: Int = 0,
    val cityName: String = "",
    val currentProvinceId: Int = 0,
    val currentCityId: Int = 0,
    val currentDistrictId: Int = 0
) : Parcelable {

    companion object {
        /**
         * Values for the type field, matching the 0/1/2 noted on it.
         */
        const val TYPE_PROVINCE = 0
        const val TYPE_CITY = 1
        const val TYPE_DISTRICT = 2

        @JvmField
        val CREATOR: Parcelable.Creator<RegionParams> = Creator()

        /**
         * 创建省份选择参数
         */
        fun province(userInfo: UserInfo?): RegionParams {
            // Only type and the current province are set; parent ids and names keep their defaults
            // of 0 and empty.
            return RegionParams(
                type = TYPE_PROVINCE,
                currentProvinceId = userInfo?.province_id ?: 0
            )
        }

        /**
         * 创建城市选择参数
         */
        @Deprecated("简化业务后不再使用城市选择")
        fun city(provinceId: Int, provinceName: String, userInfo: UserInfo?): RegionParams {
            return RegionParams(
                type = TYPE_CITY,
                provinceId = provinceId,
                provinceName = provinceName,
                currentProvinceId = userInfo?.province_id ?: 0
            )
        }

        /**
         * 创建区县选择参数
         */
        @Deprecated("简化业务后不再使用区县选择")
        fun district(
            provinceId: Int,
            cityId: Int,
            provinceName: String,
            cityName: String,
            userInfo: UserInfo?
        ): RegionParams {
            // The parent province and city come from the arguments, while currentCityId is set to
            // 0 and currentDistrictId keeps its default of 0.
            return RegionParams(
                type = TYPE_DISTRICT,
                provinceId = provinceId,
                provinceName = provinceName,
                cityId = cityId,
                cityName = cityName,
                currentProvinceId = userInfo?.province_id ?: 0,
                currentCityId = 0
            )
        }
    }

    class Creator : Parcelable.Creator<RegionParams> {
        /**
         * Reads values in the order writeToParcel writes them. The !! relies on provinceName and
         * cityName being non-null, which their constructor types require.
         */
        override fun createFromParcel(parcel: Parcel) = RegionParams(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt()
        )

        override fun newArray(size: Int): Array<RegionParams?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeInt(provinceId)
        dest.writeString(provinceName)
        dest.writeInt(cityId)
        dest.writeString(cityName)
        dest.writeInt(currentProvinceId)
        dest.writeInt(currentCityId)
        dest.writeInt(currentDistrictId)
    }
}
