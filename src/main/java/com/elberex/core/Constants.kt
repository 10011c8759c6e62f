/*
 * Shared string keys, numeric limits and alpha values, gathered as compile-time constants so every
 * caller uses the same literals.
 */
package com.elberex.core

object Constants {

    /**
     * These action strings use a dotted, package-like form, unlike the short storage keys below.
     */
    const val UPDATE_MENU = "com.elberex.menu.update"
    const val LOGIN: String = "com.elberex.login"
    const val LOGOUT: String = "com.elberex.logout"

    const val STORAGE_UPDATE_TEXT = "UPDATE_TEXT"
    const val STORAGE_UPDATE_IMAGE = "update_image"
    const val STORAGE_LOCALE_CHANGED = "locale_changed"
    const val STORAGE_VIDEO_FIRST_VIDEO = "is_first_video"

    const val PLAYER_SPEED = "player_speed"

    const val API_REQUEST_PAGE_SIZE = 20

    const val API_TIMEOUT_DEFAULT = 60

    const val LOGO_POS_TOP = "top"
    const val LOGO_POS_CENTER = "center"
    const val COMPANY_ID_TEMPLATE = "<company_id>"

    const val SEARCH_QUERY_MIN_SYMBOLS = 2

    /**
     * Alpha values on a 0–255 scale: 25, 51 and 102 are about 10%, 20% and 40% of 255.
     */
    const val ALPHA_10 = 25
    const val ALPHA_20 = 51
    const val AlPHA_40 = 102

    const val TEXT_INPUT_LIMIT_1000 = 1000
    const val TEXT_INPUT_LIMIT_4000 = 4000

    //HAPTICS
    const val IS_ENABLED_HAPTICS = "haptics"
    const val USER_CHANGE_HAPTICS = "user_change_haptics"

    const val TypeServiceMessage = "service"
    const val TypeSelf = "self"
    const val TypeOther = "other"
}
