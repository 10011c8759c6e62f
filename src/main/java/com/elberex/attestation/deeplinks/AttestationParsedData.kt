package com.elberex.attestation.deeplinks

import com.elberex.core.parser.Deeplink

/**
 * What AttestationParser reads from a link: the tab and the item id (-1 when the link names none).
 */
class AttestationParsedData(
    val deeplink: Deeplink,
    val category: AttestationCategory = AttestationCategory.TESTS,
    val materialId: Int = -1
)
