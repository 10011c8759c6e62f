/*
 * When the first group is empty, the whole match becomes a Markdown link to itself, so "abc" turns
 * into "[abc](abc)"; otherwise it stays unchanged.
 */
package com.elberex.core

import kotlin.text.MatchResult

internal object ExtensionsToMarkDownWithLinksMarkdownTextTransformedClosure : (MatchResult) -> CharSequence {
    override fun invoke(match: MatchResult): CharSequence {
        return if (match.groupValues[1].isEmpty()) {
            "[${match.value}](${match.value})"
        } else {
            match.value
        }
    }
}
