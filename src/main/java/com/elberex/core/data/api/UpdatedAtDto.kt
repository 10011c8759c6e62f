package com.elberex.core.data.api

/**
 * An entity id with the time the entity was last changed on the server.
 */
class UpdatedAtDto(val id: Int, val updatedAt: Long)
