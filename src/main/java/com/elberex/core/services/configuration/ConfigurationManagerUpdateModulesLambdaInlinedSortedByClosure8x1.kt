package com.elberex.core.services.configuration

/**
 * Sorts ConfigurationModule values by ascending order, with a null order ranked lowest; passing
 * any other type throws ClassCastException.
 */
class ConfigurationManagerUpdateModulesLambdaInlinedSortedByClosure8x1<T> : java.util.Comparator<Any> {
    override fun compare(m1: Any, m2: Any): Int {
        return compareValues((m1 as ConfigurationModule).order, (m2 as ConfigurationModule).order)
    }

}
