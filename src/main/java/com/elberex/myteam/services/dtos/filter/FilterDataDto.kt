/*
 * Holds the criteria of a saved material filter: a required flag, module, category and user ids,
 * material types, deadline states, a sort order and a day window. The companion lists the accepted
 * strings and day counts.
 */
package com.elberex.myteam.services.dtos.filter

class FilterDataDto(
    val isRequired: Int?,
    val moduleIds: List<Int>?,
    val types: List<String>?,
    val deadline: List<String>?,
    val order: String?,
    val countDays: Int?,
    val categoryIds: List<Int>?,
    val userIds: List<Int>?
) {

    companion object {
        const val FILTER_TYPE_TESTS = "tests"
        const val FILTER_TYPE_INTERVIEWS = "interviews"
        const val FILTER_TYPE_EVENTS = "events"
        const val FILTER_TYPE_TRACK = "learning_track"
        const val FILTER_TYPE_PROGRAM = "learning_program"
        /**
         * These are the values for the deadline list.
         */
        const val PASS_BY_DEADLINE = "pass_by_deadline"
        const val WITHOUT_DEADLINE = "without_deadline"
        const val PASSED_BY_DEADLINE = "passed_by_deadline"
        const val NOT_PASSED_BY_DEADLINE = "not_passed_by_deadline"
        /**
         * These are the values for order.
         */
        const val SORT_BY_DEADLINE = "by_deadline"
        const val SORT_BY_NAME = "by_name"
        const val SORT_BY_NEW = "by_new"
        /**
         * These are the values for countDays.
         */
        const val DAYS_COUNT_7 = 7
        const val DAYS_COUNT_14 = 14
        const val DAYS_COUNT_30 = 30
        /**
         * This is the largest Int, so adding any positive number to it overflows.
         */
        const val DAYS_COUNT_ALL = Int.MAX_VALUE
    }

}
