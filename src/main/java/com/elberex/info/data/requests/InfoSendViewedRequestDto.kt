package com.elberex.info.data.requests

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.info.data.requests.send.ViewInfoDto

/**
 * Answer of info/views: the view dates the server stored.
 */
class InfoSendViewedRequestDto : BaseElberexBean<InfoSendViewedRequestDto.Viewed, Any>() {
    class Viewed(val categories: List<ViewInfoDto>?, val materials: List<ViewInfoDto>?)
}
