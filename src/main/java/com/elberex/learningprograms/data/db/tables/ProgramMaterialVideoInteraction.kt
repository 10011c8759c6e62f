/*
 * Holds one interactive step of a video as a Serializable object rather than a database row. The
 * secondary constructor first replaces null API fields with defaults. It maps the API type to an
 * internal code and gathers the sd and hd files into a map. Once the type is known, it fills in
 * the answer options.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.toBoolean
import com.elberex.learningprograms.data.api.response.InteractionDto
import com.elberex.learningprograms.data.api.response.VideoDto
import java.io.Serializable

class ProgramMaterialVideoInteraction(
    val id: Int,
    val name: String,
    val video: Map<String, ApiFile>,
    val type: String,
    val timestamp: Long,
    var options: List<ProgramMaterialTestAnswer>,
    val isRequired: Boolean,
    val duration: Long,
    val isRandomAnswers: Boolean,
) : Serializable {

    constructor(
        dto: InteractionDto
    ) : this(
        dto.id ?: 0,
        dto.name.orEmpty(),
        video = videoFiles(dto.video),
        typeCode(dto.type),
        dto.timestamp ?: 0L,
        emptyList(),
        dto.isRequired == 1,
        dto.duration?.toLong() ?: 0L,
        dto.allowRandomizeAnswers.toBoolean()
    ) {
        // Options are passed as empty to the primary constructor and built here, because each
        // answer needs the already mapped type; a null option list leaves them empty.
        val options = ArrayList<ProgramMaterialTestAnswer>()
        dto.options?.let { interactionOptions ->
            options.addAll(interactionOptions.map { answer -> ProgramMaterialTestAnswer(answer, type) })
        }
        this.options = options
    }

    companion object {

        private fun typeCode(value: String?): String {
            return when (value) {
                "video" -> "video"
                "select-sequence" -> "select_sequence"
                "drag&drop" -> "dnd"
                "select-image" -> "select_image"
                "mcq" -> "mcq"
                else -> ""
            }
        }

        /**
         * Only qualities that are present get a key, so a null video with no sd or hd file yields
         * an empty map.
         */
        private fun videoFiles(video: VideoDto?): Map<String, ApiFile> {
            val videoFiles = HashMap<String, ApiFile>()
            video?.sd?.apply { videoFiles["sd"] = this }
            video?.hd?.apply { videoFiles["hd"] = this }
            return videoFiles
        }
    }
}
