package com.elberex.info.data.requests.send

/**
 * When a category or material was viewed (seconds), as sent to and answered by info/views.
 */
class ViewInfoDto(val id: Int, val viewDate: Int)
