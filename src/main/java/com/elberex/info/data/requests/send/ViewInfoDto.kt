package com.elberex.info.data.requests.send

import com.google.gson.annotations.SerializedName

/**
 * When a category or material was viewed (seconds), as sent to and answered by info/views.
 */
class ViewInfoDto(val id: Int, @SerializedName("view_date") val viewDate: Int)
