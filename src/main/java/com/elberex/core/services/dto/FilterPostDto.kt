/*
 * Request filter selecting items by integer tag ids.
 */
package com.elberex.core.services.dto

class FilterPostDto (
    val tags: List<Int>
    )
