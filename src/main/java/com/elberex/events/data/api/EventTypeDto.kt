/*
 * An event type as the server sends it: an id and a name, and either may be null.
 */
package com.elberex.events.data.api

class EventTypeDto(val id: Int?, val name: String?)
