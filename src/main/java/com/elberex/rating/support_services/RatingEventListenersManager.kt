/*
 * Subclasses the support event-listener manager for a module id and adds no behaviour.
 */
package com.elberex.rating.support_services

import com.elberex.core.new_support_services.SupportEventListenersManager

class RatingEventListenersManager(moduleId: Int) : SupportEventListenersManager(moduleId)
