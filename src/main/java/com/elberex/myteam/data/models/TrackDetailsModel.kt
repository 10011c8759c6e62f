/*
 * Immutable value type for one track: its id, name, optional image, status, percent, last-active
 * value, a list of nodes and an optional deadline; being a data class, equality and copy work
 * field by field.
 */
package com.elberex.myteam.data.models

import com.elberex.common_api.data.model.ImageModel
import com.elberex.commonresources.data.StatusMaterial

data class TrackDetailsModel(
    val id: Int,
    val name: String,
    val image: ImageModel?,
    val status: StatusMaterial,
    val percent: Int,
    val lastActive: Int,
    val nodes: List<NodeModel>,
    val deadline: Deadline?
) {
    /**
     * Pairs a status with an integer time; the outer deadline field is nullable, so a track may
     * have none.
     */
    data class Deadline(
        val status: StatusMaterial,
        val time: Int
    )
}
