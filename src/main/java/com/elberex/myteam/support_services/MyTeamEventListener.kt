/*
 * Binds the inherited event listener manager to a module id, adding nothing of its own.
 */
package com.elberex.myteam.support_services

import com.elberex.core.new_support_services.SupportEventListenersManager

class MyTeamEventListener(moduleId: Int) : SupportEventListenersManager(moduleId)
