/*
 * Compares two objects as ConfigurationModule by their order, with a null order sorting first; any
 * other type throws ClassCastException.
 */
package com.elberex.core.services.configuration

class ConfigurationManagerGetAvailableModulesInlinedSortedByClosure<T> : java.util.Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        return compareValues((o1 as ConfigurationModule).order, (o2 as ConfigurationModule).order)
    }
}
