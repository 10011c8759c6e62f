package com.elberex.events.data.repository

/**
 * A type of event as the list and its filter show it.
 */
data class EventTypeModel(val id: Int, val name: String)
