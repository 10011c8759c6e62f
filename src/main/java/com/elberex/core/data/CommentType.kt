/*
 * Defines string constants for two comment kinds: comment and review.
 */
package com.elberex.core.data

class CommentType {

    companion object {

        const val Comment = "comment"

        const val Review = "review"
    }
}
