/*
 * Region with its cities, read from JSON. The stored name and city list can be null, and the
 * public getters turn these into an empty string and an empty list.
 */
package com.elberex.authorization.data

import com.google.gson.annotations.SerializedName

class RegionBean(
        val id: Int,
        @SerializedName("name")
        private val storedName: String?,
        @SerializedName("cities")
        private val storedCities: List<CityBean>?
) {

    val cities: List<CityBean>
        get() = storedCities ?: emptyList()

    val name: String
        get() = storedName ?: ""

    /**
     * Returning the name lets views that render items through toString show the region's name, or
     * a blank row when no name was sent.
     */
    override fun toString(): String {
        return name
    }

}
