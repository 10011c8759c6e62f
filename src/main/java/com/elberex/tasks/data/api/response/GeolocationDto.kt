package com.elberex.tasks.data.api.response

/**
 * Where (and when, in seconds) a file answer was taken.
 */
class GeolocationDto(val lat: Double?, val lng: Double?, val time: Long?)
