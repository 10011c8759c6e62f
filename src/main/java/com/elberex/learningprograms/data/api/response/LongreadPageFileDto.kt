/*
 * Describes one longread page, identified by its uuid and linked to its longread by longreadId,
 * with an optional title, file, images and order.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image

class LongreadPageFileDto (
    val uuid: String,
    val longreadId: Int,
    val updatedAt: Long?,
    val order: Int?,
    val title: String?,
    val file: ApiFile?,
    val images: List<Image>?,
    val bodyFormat: String?,
) {
    /**
     * bodyFormat is a free nullable String, so values other than these two constants can still
     * arrive and must be handled.
     */
    companion object {
        const val FormatHtml = "html"
        const val FormatMarkdown = "markdown"
    }
}
