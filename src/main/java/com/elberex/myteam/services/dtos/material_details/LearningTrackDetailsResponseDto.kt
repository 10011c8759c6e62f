/*
 * Gson model that pairs a learning track, read from the JSON key "course", with its list of nodes.
 */
package com.elberex.myteam.services.dtos.material_details

import com.google.gson.annotations.SerializedName

class LearningTrackDetailsResponseDto(
    @SerializedName("course")
    val learningTrack: LearningTrackDto,

    @SerializedName("nodes")
    val nodes: List<NodeDto>
)
