package com.elberex.core.providers

/**
 * A message of the SCORM player; data holds the player's state as JSON text.
 */
class ScormMessageDto(val data: String)
