/*
 * Builds an evaluations link by adding path segments, and when asked a query flag, to the base url
 * it is given.
 */
package com.elberex.attestation.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url

/**
 * Writes the app link that AttestationParser reads back: "<module>/{tests|interview|competencies}[/id]".
 */
internal class AttestationFormatter : RouterFormatter<AttestationFormatterArguments>() {

    override fun formatArguments(data: AttestationFormatterArguments, baseUrl: Url): String {
        baseUrl.addPathSegment(categorySegment(data.category))
        // The id goes after the category, so COMPETENCIES with id 5 ends in competencies/5; a null
        // id adds no segment.
        data.id?.let { baseUrl.addPathSegment(it.toString()) }
        if (data.isToast) {
            baseUrl.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
        }
        return baseUrl.stringUrl
    }

    private fun categorySegment(category: AttestationCategory): String = when (category) {
        AttestationCategory.TESTS -> "tests"
        // Singular, unlike the home's tab key "interviews".
        AttestationCategory.INTERVIEWS -> "interview"
        AttestationCategory.COMPETENCIES -> "competencies"
    }
}
