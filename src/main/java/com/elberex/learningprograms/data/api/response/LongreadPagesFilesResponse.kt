package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.Meta

/**
 * A page of long read page files.
 */
class LongreadPagesFilesResponse : BaseElberexBean<LongreadPagesFilesResponse.Data, Any>() {
    class Data(val meta: Meta, val pages: List<LongreadPageFileDto>)
}
