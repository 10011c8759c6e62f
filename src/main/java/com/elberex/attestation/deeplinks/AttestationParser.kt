/*
 * Turns an attestation deep link into AttestationParsedData from up to two more segments: a
 * section, then an optional number.
 */
package com.elberex.attestation.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

class AttestationParser : LinkParser<AttestationParsedData> {
    override fun parse(deeplink: Deeplink): AttestationParsedData {
        val nextSegment = deeplink.getNextSegmentOrNull() ?: return AttestationParsedData(deeplink)

        // Only "interview" and "competencies" pick those sections, and any other segment gives
        // TESTS. A missing number becomes -1, and a non-numeric one makes toInt throw
        // NumberFormatException.
        return AttestationParsedData(
                deeplink,
                when(nextSegment) {
                    "interview" -> AttestationCategory.INTERVIEWS
                    "competencies" -> AttestationCategory.COMPETENCIES
                    else -> AttestationCategory.TESTS
                },
                deeplink.getNextSegmentOrNull()?.toInt() ?: -1
        )
    }
}
