/*
 * Lists the three sections of the attestation area that a deep link can open.
 */
package com.elberex.attestation.deeplinks

enum class AttestationCategory {
    TESTS,
    INTERVIEWS,
    COMPETENCIES
}
