package com.elberex.info.data.requests

import com.elberex.core.data.api.BaseElberexBean

/**
 * Answer of POST info: the categories, subcategories and materials asked for by id.
 */
class GetInfoByIdRequestDto : BaseElberexBean<InfoContent, Any>()
