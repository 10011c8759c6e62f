package com.elberex.attestation.data.dto

/** The evaluations module's default settings in the configuration: the "tests" part. */
class AttestationTestSettings(val tests: Map<String, Any>?)
