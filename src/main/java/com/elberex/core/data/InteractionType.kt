/*
 * String keys for interaction kinds, kept as constants so they can serve as when branch values.
 */
package com.elberex.core.data

class InteractionType {
    companion object {
        const val TYPE_MCQ = "mcq"
        const val TYPE_DND = "dnd"
        const val TYPE_SELECT_SEQUENCE = "select_sequence"
        const val TYPE_SELECT_IMAGE = "select_image"
        const val TYPE_VIDEO = "video"
    }
}
