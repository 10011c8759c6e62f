package com.elberex.learningprograms.screens.longread

/**
 * The result of a call that returns nothing.
 */
object Empty
