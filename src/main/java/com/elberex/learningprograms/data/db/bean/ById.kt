package com.elberex.learningprograms.data.db.bean

/**
 * Converter argument: programs looked up by id.
 */
class ById(val id: Int)
