package com.elberex.certification.widgets.answers.dnd

import android.view.View
import com.elberex.certification.data.answers.DndAnswer

/**
 * What a drag-and-drop answer carries while it is dragged: the answer's view, the answer whose text
 * it shows, and the gap (answer row) it was dropped into last, if any.
 */
class DndDragItem(val view: View?, val answer: DndAnswer) {
    var container: DndAnswer? = null
}
