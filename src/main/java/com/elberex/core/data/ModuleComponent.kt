/*
 * Component naming a module by its id and its title.
 */
package com.elberex.core.data

class ModuleComponent(val moduleId: Int, val moduleTitle: String)
