/*
 * Replaces a regex match with its first capture group, or empty text.
 */
package com.elberex.core

import kotlin.text.MatchResult

internal object ExtensionsRemoveMarkDownLinksClosure : (MatchResult) -> CharSequence {
    override fun invoke(match: MatchResult): CharSequence {
        return match.groups[1]?.value ?: ""
    }
}
