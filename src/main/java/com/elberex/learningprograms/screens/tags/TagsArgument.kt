package com.elberex.learningprograms.screens.tags

import com.elberex.screens.ScreenArguments

/**
 * Tags of a category; callback gets the picked tag.
 */
class TagsArgument(val categoryId: Int, val callback: (String) -> Unit) : ScreenArguments
