package com.elberex.core.data

/**
 * A group of a material list: the materials in one pass state, and how many there are.
 */
class MaterialGroupBean(
    @JvmField val status: MaterialStatus,
    @JvmField val count: Int
)
