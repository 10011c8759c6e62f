package com.elberex.myteam.services.dtos.answers

import com.elberex.core.data.common.QuestionImage

/** The content of an answer option. */
sealed class Option

/** A text answer option. */
class StringOption(val answer: String) : Option()

/** A picture answer option. */
class ImageOption(val image: QuestionImage) : Option()
