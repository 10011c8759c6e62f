package com.elberex.core.new_support_services

/**
 * Finds the support-services creator of a module type.
 */
interface SupportServicesFactoryInterface {
    fun getCreator(type: String): SupportServicesCreator?
}
