/*
 * Describes one node with its progress, status and availability; image, deadline and points are
 * nullable, so callers must handle their absence.
 */
package com.elberex.myteam.data.models

import com.elberex.common_api.data.model.ImageModel
import com.elberex.commonresources.data.StatusMaterial

data class NodeModel(
    val id: Int,
    val name: String,
    val contentType: String,
    val progress: Progress,
    val status: Status,
    val isAvailable: Boolean,
    val image: ImageModel?,
    val deadline: Deadline?,
    val points: Points?
) {

    data class Progress(
        val progress: Float,
        val startTime: Int,
        val endTime: Int
    )

    /**
     * Uses the StatusMaterial type rather than a string, plus a checked flag.
     */
    data class Status(
        val status: StatusMaterial,
        val isChecked: Boolean
    )

    data class Deadline(
        val status: StatusMaterial,
        val time: Int
    )

    /**
     * Keeps the earned value and the maximum as separate Ints.
     */
    data class Points(
        val value: Int,
        val max: Int
    )
}
