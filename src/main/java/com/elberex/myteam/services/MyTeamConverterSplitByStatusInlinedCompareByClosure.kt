/*
 * Orders values by StatusMaterial.order, placing null values or null orders first. Arguments that
 * are not StatusMaterial throw ClassCastException.
 */
package com.elberex.myteam.services

import com.elberex.commonresources.data.StatusMaterial

class MyTeamConverterSplitByStatusInlinedCompareByClosure<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValuesBy(a as StatusMaterial?, b as StatusMaterial?) { it?.order }
}
