package com.elberex.core.parser

/**
 * The data of a link into a module's screen; every such link starts with the module.
 */
abstract class RouterFormatterArguments(val moduleId: Int)
