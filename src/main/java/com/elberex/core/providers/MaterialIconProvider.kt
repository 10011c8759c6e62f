/*
 * Maps material type strings to drawable resource ids in two palettes, a light set and a smaller
 * secondary set. Matching is exact and case-sensitive, and an unknown string falls back to that
 * palette's image background.
 */
package com.elberex.core.providers

import com.elberex.core.R

class MaterialIconProvider {
    fun getIconLight(type: String): Int {
        // Several keys share drawables: "trajectory" and "learning_programs" give the program
        // background, "competency" and "test" the test background, and "document" and
        // "info_material" the document background. "trajectory", "learning_programs" and "task"
        // use drawables without the _light suffix. An unlisted type such as "audio" returns the
        // light image icon.
        return when (type) {
            "longread" -> R.drawable.ic_material_longread_bg_light
            "trajectory" -> R.drawable.ic_material_program_bg
            "survey" -> R.drawable.ic_material_survey_bg_light
            "competency" -> R.drawable.ic_material_test_bg_light
            "pdf" -> R.drawable.ic_material_pdf_bg_light
            "file" -> R.drawable.ic_material_file_bg_light
            "html" -> R.drawable.ic_material_html_bg_light
            "info" -> R.drawable.ic_material_info_category_bg_light
            "link" -> R.drawable.ic_material_link_bg_light
            "task" -> R.drawable.ic_material_task_bg
            "team" -> R.drawable.ic_material_team_user_light
            "test" -> R.drawable.ic_material_test_bg_light
            "unsupported" -> R.drawable.ic_material_unsupported_bg_light
            "event" -> R.drawable.ic_material_event_bg_light
            "image" -> R.drawable.ic_material_image_bg_light
            "scorm" -> R.drawable.ic_material_scorm_bg_light
            "table" -> R.drawable.ic_material_table_bg_light
            "video" -> R.drawable.ic_material_video_bg_light
            "presentation" -> R.drawable.ic_material_presentation_bg_light
            "document" -> R.drawable.ic_material_document_bg_light
            "learning_programs" -> R.drawable.ic_material_program_bg
            "certificate" -> R.drawable.ic_material_certificate_bg_light
            "info_material" -> R.drawable.ic_material_document_bg_light
            else -> R.drawable.ic_material_image_bg_light
        }
    }

    fun getIconSecondary(type: String): Int {
        // "pdf" returns the dark variant instead of a secondary one, and "checking" maps to a stub
        // component. A type listed only in getIconLight, such as "event", gets the secondary image
        // background here.
        return when (type) {
            "pdf" -> R.drawable.ic_material_pdf_bg_dark
            "html" -> R.drawable.ic_material_html_bg_secondary
            "link" -> R.drawable.ic_material_link_bg_secondary
            "test" -> R.drawable.ic_material_test_bg_secondary
            "scorm" -> R.drawable.ic_material_scorm_bg_secondary
            "video" -> R.drawable.ic_material_video_bg_secondary
            "document" -> R.drawable.ic_material_document_bg_secondary
            "checking" -> R.drawable.ic_stub_checking_material_component_bg_secondary
            else -> R.drawable.ic_material_image_bg_secondary
        }
    }
}
