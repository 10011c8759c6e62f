/*
 * Describes one global search hit: its entity id and type, title, snippet, url and image, each of
 * which may be null.
 */
package com.elberex.core.services.search.data

import com.elberex.common_api.data.network.ImageDto

class GlobalSearchItemDto(
    val entityId: Int?,
    val entityType: String?,
    val title: String?,
    val snippet: String?,
    val url: String?,
    val image: ImageDto?,
) {

    /**
     * String values that entityType can be compared with. Material kinds share the material_
     * prefix, while info categories, info entries and learning programs each have their own value.
     */
    companion object {
        public const val MaterialScorm = "material_scorm"
        public const val MaterialHtml = "material_html"
        public const val MaterialVideo = "material_video"
        public const val MaterialDocument = "material_document"
        public const val MaterialLongread = "material_longread"
        public const val MaterialLink = "material_link"
        public const val MaterialPdf = "material_pdf"
        public const val MaterialTest = "material_test"
        public const val InfoCategory = "info_category"
        public const val Info = "info"
        public const val LearningProgram = "learning_program"
    }
}
