package com.elberex.core.new_support_services

/**
 * Event listeners of a module that listens to nothing.
 */
class EmptyEventListenersManager(moduleId: Int) : SupportEventListenersManager(moduleId)
