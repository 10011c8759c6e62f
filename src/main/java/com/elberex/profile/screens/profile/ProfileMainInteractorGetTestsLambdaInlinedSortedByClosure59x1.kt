/*
 * Orders a level's tests by their ascending order field, for getTests.
 */
package com.elberex.profile.screens.profile

import com.elberex.attestation.data.db.tests.Test

class ProfileMainInteractorGetTestsLambdaInlinedSortedByClosure59x1 : Comparator<Any> {
    override fun compare(o1: Any?, o2: Any?): Int = compareValues(
        (o1 as Test).order,
        (o2 as Test).order
    )
}
