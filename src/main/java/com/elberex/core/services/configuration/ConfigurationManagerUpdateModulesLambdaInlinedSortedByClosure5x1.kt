package com.elberex.core.services.configuration

/**
 * Compares modules by their nullable order field using compareValues, so a null is lowest;
 * non-module arguments fail the cast.
 */
class ConfigurationManagerUpdateModulesLambdaInlinedSortedByClosure5x1<T> : java.util.Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        return compareValues((o1 as ConfigurationModule).order, (o2 as ConfigurationModule).order)
    }
}
