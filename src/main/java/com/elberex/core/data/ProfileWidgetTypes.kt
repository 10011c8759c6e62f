/*
 * Defines integer codes for profile widget kinds as compile-time constants, so they can be used in
 * when branches and constant expressions.
 */
package com.elberex.core.data

class ProfileWidgetTypes {
    companion object {
        const val TYPE_RATING = 0
        const val TYPE_CONTINUE = 1
        const val TYPE_MY_TEAM = 2
        /**
         * The codes are not contiguous: 3 and 11 are unused, and the sync code stands apart at 99.
         */
        const val TYPE_TESTS = 4
        const val TYPE_SURVEY = 5
        const val TYPE_MONTH_FOCUS = 6
        const val TYPE_RESULTS = 7
        const val TYPE_DISCOVER = 8
        const val TYPE_SHOP = 9
        const val TYPE_OFFLINE = 10
        const val TYPE_KPI = 12
        const val TYPE_REWARDS = 13
        const val TYPE_LAST_ACTIVITY_PROFILE = 14
        const val TYPE_LEARNING_ITEMS = 15
        const val TYPE_FAVORITES = 16
        const val TYPE_DEADLINE_CONTENT = 17
        const val TYPE_BANNER = 18
        const val TYPE_SYNC = 99
    }
}
