/*
 * Carries review ids from the network for ProgramNetworkToDatabaseMapper to convert.
 */
package com.elberex.learningprograms.services

class ProgramNetworkModel(
    val reviewsIds: List<Int>
)
