/*
 * Maps every EntityType to a wide background drawable resource id. The when has no else branch, so
 * adding a constant to EntityType stops compilation here until that constant is mapped.
 */
package com.elberex.core.providers

import com.elberex.core.R
import com.elberex.core.data.EntityType

class MaterialIcon {
    companion object {
        /**
         * Called through the companion as MaterialIcon.wide(type); it returns an Int resource id,
         * not a loaded drawable.
         */
        fun wide(type: EntityType): Int {
            return when (type) {
                // Team uses the non-wide image background, the same drawable as Message,
                // FeedMessage and Reward.
                EntityType.Team -> R.drawable.ic_material_image_bg_light
                EntityType.Info -> R.drawable.ic_wide_material_info_category_bg_light
                // InfoMaterial shares the wide document drawable with Document.
                EntityType.InfoMaterial -> R.drawable.ic_wide_material_document_bg_light
                // Discover shares the wide video drawable with Video.
                EntityType.Discover -> R.drawable.ic_wide_material_video_bg_light
                // Gift maps to a stub component drawable rather than a _bg_light background.
                EntityType.Gift -> R.drawable.ic_stub_wide_material_component
                // Competency and Test share the wide test drawable.
                EntityType.Competency,
                EntityType.Test -> R.drawable.ic_wide_material_test_bg_light

                EntityType.Interview -> R.drawable.ic_wide_material_interview_bg_light
                EntityType.Event -> R.drawable.ic_wide_material_event_bg_light
                EntityType.Task -> R.drawable.ic_wide_material_task_bg_light
                EntityType.LearningProgram -> R.drawable.ic_wide_material_program_bg_light
                EntityType.LearningTrack -> R.drawable.ic_wide_material_track_bg_light
                EntityType.Message,
                EntityType.FeedMessage,
                EntityType.Reward -> R.drawable.ic_material_image_bg_light

                EntityType.Pdf -> R.drawable.ic_wide_material_pdf_bg_light
                EntityType.Scorm -> R.drawable.ic_wide_material_scorm_bg_light
                EntityType.Html -> R.drawable.ic_wide_material_html_bg_light
                EntityType.Link -> R.drawable.ic_wide_material_link_bg_light
                EntityType.Video -> R.drawable.ic_wide_material_video_bg_light
                EntityType.LongRead -> R.drawable.ic_wide_material_longread_bg_light
                EntityType.Certificate -> R.drawable.ic_wide_material_certificate_bg_light
                EntityType.Table -> R.drawable.ic_wide_material_table_bg_light
                EntityType.Document -> R.drawable.ic_wide_material_document_bg_light
                EntityType.Presentation -> R.drawable.ic_wide_material_presentation_bg_light
                EntityType.Image -> R.drawable.ic_wide_material_image_bg_light
                EntityType.File -> R.drawable.ic_wide_material_file_bg_light
                EntityType.Unsupported -> R.drawable.ic_wide_material_unsupported_bg_light
            }
        }
    }
}
