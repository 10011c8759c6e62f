/*
 * Builds all rows in viewCreated from the pages stored for arguments.id, sorted by order, and the
 * read percent stored per page uuid. It then gives the view the material name, the overall percent
 * and the rows. A click sorts the same pages again to find the picked row's position and returns
 * it through the router. A locked row only shows the unavailable message.
 */
package com.elberex.learningprograms.screens.longread_contents

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.UuidComponent
import com.elberex.core.data.WasReadComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Contents of an old long read: its pages in order, the open one marked, the read ones ticked.
 * A page after an unread one is locked. Picking a page goes back with its uuid and position.
 */
class LongreadContentsPresenter : Presenter<LearningProgramsRouter, LongreadContentsView, Interactor, LongreadContentsArguments>(),
    OnComponentClickListener {

    private val compoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)

    override fun viewCreated() {
        super.viewCreated()
        val pages = compoundProvider.getLongreadPageFiles(arguments.id).sortedBy { it.order }
        val percents = compoundProvider.getLongreadPagesStatisticByMaterialId(listOf(arguments.id))
            .associate { it.uuid to it.percent }
        var locked = false
        val items = pages.map { page ->
            val wasRead = (percents[page.uuid] ?: 0) >= 100
            ComponentData().apply {
                this += TitleComponent(page.title)
                this += UuidComponent(page.uuid)
                if (page.uuid == arguments.uuid) this += IsSelectedComponent
                if (wasRead) this += WasReadComponent
                // locked flips only after the first unread page is built, so that page stays open
                // and only later ones lock: percents 100, 40, 0 give open, open, locked.
                if (locked) this += IsLockComponent
            }.also { if (!wasRead) locked = true }
        }
        val read = items.count { it.contains(WasReadComponent) }
        // Integer share of read pages, and 0 when there are no pages: one read page of three gives
        // 33.
        val percent = if (items.isEmpty()) 0 else read * 100 / items.size
        view.setContentsTitle(compoundProvider.getMaterialByIds(arguments.id).firstOrNull()?.name.orEmpty())
        view.setPercent(percent)
        view.setProgress(percent)
        view.setItems(items)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (item.contains(IsLockComponent)) {
            view.showUnavailableSection()
            return
        }
        val uuid = (item.data[UuidComponent::class.java] as? UuidComponent)?.uuid
        // A row without a uuid, or a uuid no longer among the pages, gives -1 here and so a null
        // position.
        val position = compoundProvider.getLongreadPageFiles(arguments.id).sortedBy { it.order }.indexOfFirst { it.uuid == uuid }
        router.backWithResult(LongreadContentsResultArgument(uuid, position.takeIf { it >= 0 }))
    }
}
