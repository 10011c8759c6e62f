/*
 * Pairs an integer id with a title; both are read-only.
 */
package com.elberex.myteam.data.model.filter

class FilterSelectItem(
    val id: Int,
    val title: String
)
