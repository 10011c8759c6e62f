package com.elberex.myteam.data

import com.elberex.commonresources.data.api.Image
import java.io.Serializable

/**
 * What the header of an employee's screen shows before the details load: the name and last
 * activity date, and the values the employees list already knows.
 */
class HeaderData(
    val name: String = "",
    val position: String = "",
    val email: String = "",
    val phone: String = "",
    val image: Image? = null,
    val isChief: Boolean = false,
    val chiefName: String? = null,
    val materialsCount: Int = 0,
    val passedCount: Int = 0,
    val failedCount: Int = 0,
    val lastActiveDate: String = ""
) : Serializable {
    constructor(name: String, lastActiveDate: String) :
        this(name, "", "", "", null, false, null, 0, 0, 0, lastActiveDate)
}
