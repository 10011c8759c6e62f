/*
 * Carries the optional video id, comment id and single-screen flag that DiscoverFormatter writes
 * into links.
 */
package com.elberex.discover.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

class DiscoverFormatterArguments(
    moduleId: Int,
    val videoId: Int? = null,
    val commentId: Int? = null,
    val singleScreen: Boolean = false
) : RouterFormatterArguments(moduleId)
