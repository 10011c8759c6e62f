package com.elberex.core.services.configuration.data

import java.io.Serializable

/**
 * A module's menu icon, given by its source address.
 */
class ModuleIcon(val src: String?) : Serializable
