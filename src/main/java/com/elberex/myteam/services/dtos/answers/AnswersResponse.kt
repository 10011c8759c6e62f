package com.elberex.myteam.services.dtos.answers

import com.elberex.core.data.api.BaseElberexBean

/**
 * An employee's answers to one test or survey: the questions with their answer options.
 */
class AnswersResponse : BaseElberexBean<List<QuestionDto>, Any>()
