package com.elberex.learningprograms.data.models

/**
 * Базовая модель для различных моделей для ревью
 */
open class CommonReviewModel()
