package com.elberex.rating.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts() {
    /** The query RatingParser reads the user whose details to open from. */
    const val QUERY_USER_ID = "user_id"
}
