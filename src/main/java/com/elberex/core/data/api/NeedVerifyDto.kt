/*
 * User fields as strings and groups as integer ids, both non-null lists.
 */
package com.elberex.core.data.api

class NeedVerifyDto(
    val userFields: List<String>,
    val groups: List<Int>
)
