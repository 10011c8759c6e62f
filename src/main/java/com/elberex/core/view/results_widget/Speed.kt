/*
 * Gson reads the JSON key "speed" into value.
 */
package com.elberex.core.view.results_widget

import com.google.gson.annotations.SerializedName

class Speed (
    @SerializedName("speed")
    val value: Int
)
