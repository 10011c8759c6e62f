/*
 * Receives taps on a comment row: selecting the comment, or answering it.
 */
package com.elberex.core.data.components

import com.elberex.core.data.ComponentData

interface OnSelectedCommentListener {
    fun onCommentSelected(item: ComponentData)

    fun onAnswerClick(item: ComponentData)
}
