package com.elberex.core.services.reminder

/**
 * What a reminder points at: the title of the object and the link that opens it.
 */
class ReminderParams(val title: String, val url: String)
