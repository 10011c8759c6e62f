/*
 * Copies a server category into a serializable value that is stored together with its program.
 */
package com.elberex.learningprograms.data.db.bean

import com.elberex.learningprograms.data.api.response.CategoryDto
import java.io.Serializable

/**
 * Category of a learning program, stored with the program.
 */
class Category() : Serializable {
    var id: Int = 0
    var name: String = ""
    var order: Int = 0

    /**
     * A null dto keeps the defaults set by the no-arg constructor.
     */
    constructor(dto: CategoryDto?) : this() {
        dto?.let {
            id = it.id
            name = it.name
            order = it.order
        }
    }

    /**
     * Equal by id alone, matching hashCode, so a renamed category still counts as the same one.
     */
    override fun equals(other: Any?) = other is Category && other.id == id

    override fun hashCode() = id
}
