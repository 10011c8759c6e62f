/*
 * A message tag as sent: a required id and an optional name.
 */
package com.elberex.core.services.dto

class MessageTagDto(val id: Int, val name: String?)
