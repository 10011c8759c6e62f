/*
 * Rewrites a link by running it through two mappers in turn; each receives the previous one's
 * output, so list order sets application order.
 */
package com.elberex.parser

import com.elberex.core.parser.linkmappers.ClearSlugLinkMapper
import com.elberex.core.parser.linkmappers.LinkMapper
import com.elberex.core.parser.linkmappers.MyTeamDoubleIdLinkMapper

class MainLinkMapper: LinkMapper {
    private val linkMappers = listOf(MyTeamDoubleIdLinkMapper(),ClearSlugLinkMapper())
    override fun map(source: String): String {
       return linkMappers.fold(source){s,linkMapper->
            linkMapper.map(s)
        }
    }
}
