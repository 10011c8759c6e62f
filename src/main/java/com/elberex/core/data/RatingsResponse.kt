/*
 * Envelope of the ratings answer; its success payload holds the ratings list.
 */
package com.elberex.core.data

import com.elberex.core.data.api.BaseElberexBean

/**
 * The company's ratings.
 */
class RatingsResponse : BaseElberexBean<RatingsResponse.Data, Any>() {
    class Data(val ratings: List<RatingsDto>)
}
