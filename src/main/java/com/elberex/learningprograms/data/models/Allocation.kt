/*
 * Pairs a mark with a count, as listed in ReviewHeadModel.
 */
package com.elberex.learningprograms.data.models

class Allocation(
    val mark: Int,
    val count: Int
)
