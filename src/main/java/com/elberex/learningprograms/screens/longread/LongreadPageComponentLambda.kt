package com.elberex.learningprograms.screens.longread

import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsLastComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.UuidComponent
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage

/**
 * One page of an old long read: its uuid, title and file, "n of m pages", and the button that
 * opens the next page (with its title) or finishes the reading on the last one.
 */
internal class LongreadPageComponentLambda(
    private val file: ProgramMaterialLongreadPage,
    private val pages: List<ProgramMaterialLongreadPage>,
    private val interactor: LongreadInteractor,
    private val number: Int,
    private val index: Int
) : (ComponentData) -> Unit {
    override fun invoke(data: ComponentData) {
        data += UuidComponent(file.uuid)
        data += TitleComponent(file.title)
        file.file?.let { data += ApiFileComponent(it) }
        data += TimestampComponent(file.updatedAt)
        data += TagComponent(interactor.stringProvider.getPagesFromText(number, pages.size))
        val next = pages.getOrNull(index + 1)
        if (next == null) {
            data += IsLastComponent
            data += ButtonComponent(interactor.stringProvider.getCompleteText())
        } else {
            data += ButtonComponent(interactor.stringProvider.getNextText())
            data += InfoComponent(interactor.stringProvider.getNextPageText(next.title))
        }
    }
}
