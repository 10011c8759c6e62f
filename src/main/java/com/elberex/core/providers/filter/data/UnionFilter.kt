package com.elberex.core.providers.filter.data

/**
 * No fields and methods in it, just a marker shared by the filter item interfaces.
 */
interface UnionFilter
