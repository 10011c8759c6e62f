package com.elberex.tasks.data.api.response

/**
 * The server time in seconds.
 */
class TimeResponse(val timestamp: Long?)
