package com.elberex.learningprograms.data.db.bean

/**
 * Converter argument: only programs carrying the tag named selectedTag (empty for all).
 */
class ByTag(val selectedTag: String)
