/*
 * Sorts ConfigurationModule objects in ascending order; compareValues places a null order ahead of
 * every number, and equal orders compare as 0.
 */
package com.elberex.core.services.configuration

class ConfigurationManagerGetConfigurationLambdaInlinedSortedByClosure18x1<T> : java.util.Comparator<Any> {
    override fun compare(configuration1: Any, configuration2: Any): Int {
        return compareValues((configuration1 as ConfigurationModule).order, (configuration2 as ConfigurationModule).order)
    }
}
