/*
 * Maps an interaction type to a light-background drawable resource id. Several types share an
 * icon, and any unlisted type falls back to the test icon.
 */
package com.elberex.core.providers

import com.elberex.core.R

class InteractionIconProvider {

    fun getIconLight(type: String): Int {
        return when(type) {
            "mcq" -> R.drawable.ic_material_test_bg_light
            "dnd" -> R.drawable.ic_material_dnd_bg_light
            "select_sequence" -> R.drawable.ic_material_dnd_bg_light
            "select_image" -> R.drawable.ic_material_test_bg_light
            "video" -> R.drawable.ic_material_video_bg_light
            else -> R.drawable.ic_material_test_bg_light
        }
    }


}
