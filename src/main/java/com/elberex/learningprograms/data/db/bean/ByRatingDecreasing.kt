package com.elberex.learningprograms.data.db.bean

/**
 * Converter argument: programs sorted by rating, highest first.
 */
object ByRatingDecreasing
