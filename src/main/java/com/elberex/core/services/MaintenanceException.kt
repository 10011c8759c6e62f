package com.elberex.core.services

/**
 * The server answered that it is under maintenance.
 */
class MaintenanceException(message: String? = null) : Exception(message)
