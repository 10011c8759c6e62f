/*
 * Request body listing the badge assignment ids sent to achievements/badges/clear-is-new.
 */
package com.elberex.core.features.is_new.data.network

class RatingIsNewPostDto(
    val badgeAssignments: List<Int>
)
