/*
 * Lists ten string keys for searchable content kinds; comparison against them is exact, so a value
 * such as competency_test must match including the underscore.
 */
package com.elberex.core.data

class SearchingMaterialTypes {
    companion object{
        const val TYPE_SEARCH_MATERIAL = "material"
        const val TYPE_SEARCH_DISCOVER = "discover"
        const val TYPE_SEARCH_TEST  = "test"
        const val TYPE_SEARCH_INTERVIEW = "interview"
        const val TYPE_SEARCH_EVENT = "event"
        const val TYPE_SEARCH_COMPETENCY_TEST  = "competency_test"
        const val TYPE_SEARCH_LEARNING_TRACK  = "learning_track"
        const val TYPE_SEARCH_LEARNING_PROGRAM = "learning_program"
        const val TYPE_SEARCH_INFO = "info"
        const val TYPE_SEARCH_INFO_CATEGORY = "info_category"
    }
}
