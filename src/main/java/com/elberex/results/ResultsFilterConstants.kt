/*
 * Lists the results content type keys; the router matches types against entries 0 and 1 by
 * position.
 */
package com.elberex.results

object ResultsFilterConstants {
    val ResultsContentTypes = listOf(
            "trajectory",
            "learning_programs",
            "tests",
            "interviews"
    )
}
