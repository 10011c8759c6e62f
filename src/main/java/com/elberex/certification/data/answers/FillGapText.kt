/*
 * A piece of fill-gap layout: either a run of text or a line break.
 */
package com.elberex.certification.data.answers

class FillGapText(val text: String, val type: Type) : Item {
    enum class Type {
        TEXT,
        NEWLINE
    }
}
