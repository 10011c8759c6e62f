package com.elberex.learningprograms.data.db.bean

/**
 * Converter argument: only programs and tags matching the search query.
 */
class ByQuery(val query: String)
