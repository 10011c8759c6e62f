package com.elberex.attestation.screens.common.list

/** Counts of new tests, surveys and competency tests, shown as the home tabs' badges. */
class AttestationIsNew(val tests: Int, val interview: Int, val competencies: Int)
