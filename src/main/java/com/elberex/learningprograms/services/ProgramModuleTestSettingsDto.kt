package com.elberex.learningprograms.services

/**
 * Default settings of the materials module from the configuration; tests holds the test
 * settings.
 */
class ProgramModuleTestSettingsDto(val tests: Map<String, Any>?)
