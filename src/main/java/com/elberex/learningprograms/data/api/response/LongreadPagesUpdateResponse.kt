package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.Meta

/**
 * A page of long read pages with the time each file was last changed.
 */
class LongreadPagesUpdateResponse : BaseElberexBean<LongreadPagesUpdateResponse.Data, Any>() {
    class Data(val meta: Meta, val pages: List<LongreadPageUpdateDto>)
}
