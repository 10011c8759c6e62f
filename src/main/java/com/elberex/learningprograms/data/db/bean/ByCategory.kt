package com.elberex.learningprograms.data.db.bean

/**
 * Converter argument: only programs of the category categoryId.
 */
class ByCategory(val categoryId: Int)
