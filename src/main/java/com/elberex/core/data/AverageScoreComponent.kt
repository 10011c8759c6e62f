package com.elberex.core.data

/**
 * The average mark of a material and whether the user has marked it.
 */
class AverageScoreComponent(val scoreText: String, val showScore: Boolean, val isScoreMarked: Boolean)
