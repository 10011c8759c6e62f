package com.elberex.core.data

/**
 * The average mark of a material, whether enough marks exist to show it, and whether the user has
 * marked it.
 */
class AverageScoreComponent(val scoreText: String, val isMarksEnoughForView: Boolean, val isScoreMarked: Boolean)
