package com.elberex.learningprograms.data.db.bean

/**
 * Converter argument: the tag chips only, without program rows.
 */
object OnlyTags
