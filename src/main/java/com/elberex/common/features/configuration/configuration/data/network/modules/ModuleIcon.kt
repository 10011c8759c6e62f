/*
 * Wraps one nullable string, srcSvg, for a module's icon.
 */
package com.elberex.common.features.configuration.configuration.data.network.modules

internal class ModuleIcon(val srcSvg: String?)
