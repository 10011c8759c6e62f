/*
 * Rewrites in-app "/evaluation" paths into web addresses built from webUrl, the converter's type
 * and the support configuration id. convert checks the patterns from top to bottom and the first
 * match wins. Paths with an {int} segment lead to one item, and shorter ones lead to a section or
 * the area root. Anything else yields null. Each result also gets a query flag unless the app was
 * started from a killed state.
 */
package com.elberex.attestation.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

class AttestationUrlConverter : UrlConverter("evaluations") {
    /**
     * Accepts only the segment "evaluation".
     */
    override fun forType(segment: String?): Boolean {
        return segment == ATTESTATION
    }

    override fun convert(url: Url, state: ApplicationState): Url? {
        return when {
            // For example, /evaluation/tests/42 becomes webUrl/<type>/<id>/tests/42, with the
            // third path segment carried over as the item number. If supportConfiguration is null,
            // the id segment is the text "null", because toString on a null value gives that.
            url.like("/evaluation/tests/{int}") -> Url(webUrl)
                    .addPathSegments(
                            type,
                            supportConfiguration?.id.toString(),
                            TESTS,
                            url.pathSegments[2]
                    ).apply {
                        // Links to a single item add QUERY_IS_SINGLE_SCREEN, and the section links
                        // below add QUERY_CLEAR_STACK instead. Neither flag is added when the
                        // state is KILLED_APP.
                        if (state != ApplicationState.KILLED_APP) {
                            addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                        }
                    }
            // The web path uses the singular "interview", the same segment that AttestationParser
            // maps to INTERVIEWS.
            url.like("/evaluation/interviews/{int}") -> Url(webUrl)
                    .addPathSegments(
                            type,
                            supportConfiguration?.id.toString(),
                            "interview",
                            url.pathSegments[2]
                    ).apply {
                        if (state != ApplicationState.KILLED_APP) {
                            addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                        }
                    }
            url.like("/evaluation/competencies/{int}") -> Url(webUrl)
                    .addPathSegments(
                            type,
                            supportConfiguration?.id.toString(),
                            COMPETENCIES,
                            url.pathSegments[2]
                    ).apply {
                        if (state != ApplicationState.KILLED_APP) {
                            addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                        }
                    }
            url.like("/evaluation/tests") -> Url(webUrl)
                    .addPathSegments(
                            type,
                            supportConfiguration?.id.toString(),
                            TESTS
                    ).apply {
                        if (state != ApplicationState.KILLED_APP) {
                            addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                        }
                    }
            url.like("/evaluation/interviews") -> Url(webUrl)
                    .addPathSegments(
                            type,
                            supportConfiguration?.id.toString(),
                            "interview"
                    ).apply {
                        if (state != ApplicationState.KILLED_APP) {
                            addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                        }
                    }
            url.like("/evaluation/competencies") -> Url(webUrl)
                    .addPathSegments(
                            type,
                            supportConfiguration?.id.toString(),
                            COMPETENCIES
                    ).apply {
                        if (state != ApplicationState.KILLED_APP) {
                            addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                        }
                    }
            // The bare area path leads to the web root for this type and configuration, with no
            // section segment.
            url.like("/evaluation") -> Url(webUrl)
                    .addPathSegments(type, supportConfiguration?.id.toString())
                    .apply {
                        if (state != ApplicationState.KILLED_APP) {
                            addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                        }
                    }
            else -> null
        }
    }

    /**
     * Path segments shared by forType and by the web addresses built in convert.
     */
    companion object {
        private const val ATTESTATION = "evaluation"
        private const val COMPETENCIES = "competencies"
        private const val INTERVIEWS = "interviews"
        private const val TESTS = "tests"
    }
}
