package com.elberex.rating.services.dtos

import com.elberex.core.data.api.BaseElberexBean

/**
 * The rules of a rating, as markdown text.
 */
class ConditionsResponse : BaseElberexBean<ConditionsResponse.Data, Any>() {
    class Data(val conditions: String)
}
