/*
 * Picks a drawable resource id for a content type string in four styles: wide stubs, dark icons,
 * light-background icons and secondary-background icons. Matching is exact and case-sensitive.
 * Every style has a default for unlisted types, so no call fails on an unknown type.
 */
package com.elberex.core.providers

import com.elberex.core.R

class ContentIconProvider {

    /**
     * Several types share an icon: info_material and info, learning_programs and trajectory, tests
     * and competency; gift maps to the same drawable as the default.
     */
    fun getIconWide(type: String): Int {
        return when (type) {
            "info_material" ->
                R.drawable.ic_stub_wide_info_category_component

            "task" -> R.drawable.ic_stub_wide_task_component
            "learning_programs" -> R.drawable.ic_stub_wide_program_component
            "trajectory" -> R.drawable.ic_stub_wide_program_component
            "events" -> R.drawable.ic_stub_wide_event_component
            "tests" -> R.drawable.ic_stub_wide_test_component
            "competency" -> R.drawable.ic_stub_wide_test_component
            "interviews" -> R.drawable.ic_stub_wide_interview_component
            "checking" -> R.drawable.ic_stub_wide_checking_component
            "gift" -> R.drawable.ic_stub_wide_material_component
            "team" -> R.drawable.ic_stub_wide_team_component
            "discover" -> R.drawable.ic_stub_wide_discover_component
            "unsupported" -> R.drawable.ic_stub_wide_unsupported_component
            "info" -> R.drawable.ic_stub_wide_info_category_component
            else -> R.drawable.ic_stub_wide_material_component
        }
    }

    /**
     * Differs from getIconWide only for trajectory, which gets its own track drawable; every other
     * type, unknown ones included, is delegated.
     */
    fun getIconWide2(contentType: String): Int {
        return when (contentType) {
            "trajectory" -> R.drawable.ic_stub_wide_track_component
            else -> getIconWide(contentType)
        }
    }

    /**
     * gift resolves to the same stub as the default, and types such as checking, competency or
     * team fall to that stub here.
     */
    fun getIcon(type: String): Int {
        return when (type) {
            "info_material" -> R.drawable.ic_material_info_category_dark
            "task" -> R.drawable.ic_material_task
            "learning_programs" -> R.drawable.ic_material_program_dark
            "trajectory" -> R.drawable.ic_material_program_dark
            "events" -> R.drawable.ic_material_event_dark
            "gift" -> R.drawable.ic_material_stub_dark
            "tests" -> R.drawable.ic_material_test_dark
            "interviews" -> R.drawable.ic_material_interview_dark
            "discover" -> R.drawable.ic_material_video_dark
            "info" -> R.drawable.ic_material_info_category_dark
            else ->
                R.drawable.ic_material_stub_dark
        }
    }

    /**
     * Covers fewer types than getIcon: gift, discover, info and others fall to the light stub.
     */
    fun getIconWhite(type: String): Int {
        return when (type) {
            "info_material" -> R.drawable.ic_material_document_bg_light
            "task" -> R.drawable.ic_material_task_bg
            "learning_programs" -> R.drawable.ic_material_program_bg
            "trajectory" -> R.drawable.ic_material_program_bg
            "events" -> R.drawable.ic_material_event_bg_light
            "tests" -> R.drawable.ic_material_test_bg_light
            "interviews" -> R.drawable.ic_material_survey_bg_light
            else ->
                R.drawable.ic_material_stub_light
        }
    }

    /**
     * Among the non-wide styles only this one has a checking icon; info types and the rest fall to
     * the generic secondary background.
     */
    fun getIconSecondary(type: String): Int {
        return when (type) {
            "task" -> R.drawable.ic_material_task_bg_secondary
            "learning_programs" -> R.drawable.ic_material_program_bg_secondary
            "trajectory" -> R.drawable.ic_material_program_bg_secondary
            "events" -> R.drawable.ic_material_event_bg_secondary
            "tests" -> R.drawable.ic_material_test_bg_secondary
            "interviews" -> R.drawable.ic_material_interview_bg_secondary
            "checking" -> R.drawable.ic_stub_checking_material_component_bg_secondary
            else ->
                R.drawable.ic_image_bg_secondary
        }
    }
}
