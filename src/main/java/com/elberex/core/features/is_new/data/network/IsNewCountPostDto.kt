/*
 * Filter for the is-new request; both lists default to null, so either can be omitted.
 */
package com.elberex.core.features.is_new.data.network

class IsNewCountPostDto(
    val names: List<String>? = null,
    val moduleIds: List<Int>? = null
)
