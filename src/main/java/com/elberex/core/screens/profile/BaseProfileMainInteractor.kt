/*
 * Defines the profile interactor contract: it holds a ConfigurationManager and reports whether the
 * device is online. It also loads tab widgets for a profile id and manager id, and that load may
 * throw maintenance or update exceptions.
 */
package com.elberex.core.screens.profile

import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.UpdateException
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.types.base.interactor.Interactor

abstract class BaseProfileMainInteractor(val manager: ConfigurationManager) : Interactor() {
    @Throws(MaintenanceException::class, UpdateException::class)
    abstract suspend fun getWidgets(id: Int, managerId: Int): TabsWidgets
    abstract fun isOnline(): Boolean
}
