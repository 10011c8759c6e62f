/*
 * Request body wrapping a FilterPostDto as its filters.
 */
package com.elberex.core.services.dto

class MessagesFilterPostDto (
    val filters: FilterPostDto
)
