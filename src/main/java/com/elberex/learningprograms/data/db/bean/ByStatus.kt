package com.elberex.learningprograms.data.db.bean

/**
 * Converter argument: only programs in one of the statuses.
 */
class ByStatus(val statuses: List<String>)
