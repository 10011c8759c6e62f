package com.elberex.attestation.data.db.competencies

/** The competencies module's default settings in the configuration: the "tests" part. */
class CompetenciesModuleTestSettingsDto(val tests: Map<String, Any>?)
