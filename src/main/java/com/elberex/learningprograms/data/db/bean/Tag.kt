package com.elberex.learningprograms.data.db.bean

import com.elberex.core.data.tags.TagDto
import java.io.Serializable

/**
 * Tag of a learning program, stored with the program; order is set when tags are ranked.
 */
class Tag() : Serializable {
    var id: Int = 0
    var name: String = ""
    var order: Int = 0

    constructor(dto: TagDto) : this() {
        id = dto.id
        name = dto.name.orEmpty()
    }

    override fun equals(other: Any?) = other is Tag && other.name == name

    override fun hashCode() = name.hashCode()
}
