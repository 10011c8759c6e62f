package com.elberex.info.data.requests

import com.elberex.core.data.api.BaseElberexBean

/**
 * Answer of GET info: the whole knowledge base.
 */
class GetAllInfoRequestDto : BaseElberexBean<InfoContent, Any>()
