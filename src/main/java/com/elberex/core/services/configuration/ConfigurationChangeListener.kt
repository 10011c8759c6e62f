/*
 * Receives the new ConfigurationBean; as a fun interface, it can be written as a lambda.
 */
package com.elberex.core.services.configuration

import com.elberex.core.services.configuration.data.ConfigurationBean

fun interface ConfigurationChangeListener {
    fun onConfigurationChange(config: ConfigurationBean)
}
