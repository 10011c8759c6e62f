package com.elberex.core.data.tags

/**
 * A tag as the server sends it inside an entity.
 */
class TagDto(val id: Int, val name: String?)
