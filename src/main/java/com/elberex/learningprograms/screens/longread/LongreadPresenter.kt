/*
 * Loads a long-read's pages, shows them in a list and fills each page's description from its
 * downloaded file as that file arrives. It tracks the current page uuid and the furthest page
 * index reached. Clicks from the page adapter drive paging, progress saving and opening images.
 * When the screen hides, it reports the watching time and saves the furthest page. The contents
 * screen can send back a uuid to jump to. showed sets startTime, which duration reporting reads,
 * so it must run before hided or back.
 */
package com.elberex.learningprograms.screens.longread

import android.os.Handler
import android.os.Looper
import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsLastComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.UuidComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.screens.longread_contents.LongreadContentsResultArgument
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import kotlin.math.roundToInt

class LongreadPresenter : ListPresenter<LearningProgramsRouter, LongreadView, LongreadInteractor, LongreadScreenArguments>(),
    OnComponentClickListener {
    /**
     * The same list is handed to the view. Page items are later changed in place and redrawn one
     * at a time with refreshItem.
     */
    internal val pagesList = mutableListOf<ComponentData>()
    /**
     * This is the furthest page index reached. Every update only raises it, except
     * completeReading, which resets it to 0. hided saves the page at this index as the last
     * watched.
     */
    private var maxOpenedPagePosition = 0
    /**
     * This holds the uuid of the current page, or an empty string when there is none.
     */
    private var currentPage = ""
    private val analyticTracker =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)

    /**
     * Seconds since the epoch, taken when the screen is shown.
     */
    private var startTime: Long = 0

    override fun viewCreated() {
        super.viewCreated()
        onDataLoad()
        view.setTitle(arguments.title)
    }

    private fun onLongreadEndWatching() {
        interactor.updateMaterialDurarion(arguments.id, getCurrentDurationInSec(),
            MainThreadEmitBuilder<Unit>()
                .onError { }
                .build()
        )
    }

    override fun showed() {
        super.showed()
        startTime = SystemExt.currentTimeSeconds()
    }

    // Reported duration is never shorter than one second
    private fun getCurrentDurationInSec(): Long {
        // With startTime 100, a current time of 101 gives a difference of 1, which is not above 1,
        // so the result is 1. A current time of 107 gives 7.
        return if(SystemExt.currentTimeSeconds() - startTime > 1) SystemExt.currentTimeSeconds() - startTime else 1L
    }

    private fun onDataLoad() {
        // The result pairs the page list with the index of the last opened page, which may be
        // null.
        interactor?.getTitleList(
            arguments.id,
            MainThreadEmitBuilder<Pair<List<ComponentData>, Int?>>()
                .onSuccess { result, _ ->
                    val (pages, lastOpenedPagePosition) = result
                    pagesList.addAll(pages)
                    pagesList.forEach { page ->
                        val pageFile = page.get<ApiFileComponent>()?.file
                        if (pageFile != null) {
                            // A non-empty file is fetched asynchronously and becomes the page
                            // body. A zero-size file gets only a heading built from the title.
                            if (pageFile.size != 0.toLong()) {
                                interactor.getPageFile(
                                    pageFile,
                                    MainThreadEmitBuilder<String>()
                                        .onSuccess { htmlPage, _ ->
                                            val currentPage =
                                                page.get<UuidComponent>()?.uuid
                                            // The page is found again by uuid before its
                                            // description is replaced. The old description is
                                            // removed first so the page holds just one. A title of
                                            // Intro and a body of <p>x</p> give "# Intro
                                            // #\n\n<p>x</p>".
                                            pagesList.find {
                                                it.get<UuidComponent>()?.uuid == currentPage
                                            }?.let { listItem ->
                                                listItem -= DescriptionComponent::class.java
                                                val title =
                                                    listItem.get<TitleComponent>()?.title
                                                listItem += DescriptionComponent(
                                                    description = "# $title #\n\n$htmlPage"
                                                )
                                                view.refreshItem(listItem)
                                            }
                                        }
                                        .onError { }
                                        .build()
                                )
                            } else {
                                // Unlike the fetched case, this heading has no closing marker, so
                                // a title of Intro gives "# Intro".
                                val currentId = page.get<UuidComponent>()?.uuid
                                pagesList.find {
                                    it.get<UuidComponent>()?.uuid == currentId
                                }?.let {
                                    it -= DescriptionComponent::class.java
                                    val title = it.get<TitleComponent>()?.title
                                    it += DescriptionComponent(description = "# $title")
                                    view.refreshItem(it)
                                }
                            }
                        }
                    }

                    // setData runs after the file requests start, so pages whose files arrive
                    // later are updated through refreshItem.
                    view.setData(pagesList)

                    // The pages menu appears only when there are at least two pages.
                    if (pagesList.size > 1) {
                        view.showPagesMenu()
                    } else view.hidePagesMenu()

                    lastOpenedPagePosition?.let {
                        // The scroll is posted to the main looper so it runs after the list has
                        // taken the new data.
                        Handler(Looper.getMainLooper()).post {
                            view.scrollToPosition(it)
                        }
                        currentPage = pagesList[it].get<UuidComponent>()?.uuid ?: ""

                        if (it > maxOpenedPagePosition) {
                            maxOpenedPagePosition = it
                        }
                    }
                }
                .onError { }
                .build()
        )
    }

    private fun showNextPage(nextPosition: Int) {
        view.scrollToPosition(nextPosition)
        analyticTracker.sendLongreadChangePageEvent()
        // A page with no uuid component skips the rest of the method. A null uuid returns from the
        // method, leaving currentPage and the maximum unchanged.
        pagesList[nextPosition].get<UuidComponent>()?.apply {
            currentPage = this.uuid ?: return

            if (nextPosition > maxOpenedPagePosition) {
                maxOpenedPagePosition = nextPosition
            }
        }
    }

    /**
     * Analytics are sent and the tracking state is cleared before leaving the screen.
     */
    private fun completeReading() {
        analyticTracker.sendLongreadFinishedEvent()
        currentPage = ""
        maxOpenedPagePosition = 0
        back()
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // The progress count is rounded, so 99.6 becomes 100. With no progress component the
        // position is 0.
        val position = item.get<ProgressComponent>()?.count?.roundToInt() ?: 0
        val pagePosition = item.get<AdapterPositionComponent>()?.position

        when (argument) {
            LongreadPageAdapter.ACTION_BTN_CLICK -> {
                // The last page's button finishes reading. Any other page scrolls to the next
                // adapter position, if the item carries one.
                if (item.contains(IsLastComponent)) {
                    completeReading()
                } else {
                    pagePosition?.let {
                        showNextPage(it + 1)
                    }
                }
                // Progress is saved on button clicks as well as on scroll, but only for items with
                // a uuid. A missing timestamp is sent as 0.
                item.get<UuidComponent>()?.uuid?.let { uuid ->
                    interactor.saveProgressInCoroutine(
                        arguments.id,
                        uuid,
                        position,
                        item.get<TimestampComponent>()?.timeMs ?: 0L,
                        pagesList.size
                    )
                }
            }
            LongreadPageAdapter.ACTION_SCROLL -> {
                item.get<UuidComponent>()?.uuid?.let { uuid ->
                    interactor.saveProgressInCoroutine(
                        arguments.id,
                        uuid,
                        position,
                        item.get<TimestampComponent>()?.timeMs ?: 0L,
                        pagesList.size
                    )
                }
            }
            LongreadPageAdapter.ACTION_IMAGE_CLICK -> {
                item.get<ImageComponent>()?.image?.let { image ->
                    router.startFullImageScreen(image)
                }
            }
        }

        // At full progress the next page counts as opened, if it exists. At index 2 of 4 pages the
        // maximum rises to 3. At index 3 of 4 there is no next page, so nothing changes.
        if (position == 100) {
            pagePosition?.let {
                if (pagesList.size > it + 1) {
                    if (it + 1 > maxOpenedPagePosition) {
                        maxOpenedPagePosition = it + 1
                    }
                }
            }
        }
    }

    override fun hided() {
        super.hided()
        onLongreadEndWatching()
        analyticTracker.sendLongreadCloseEvent()
        // getOrNull leaves the saved page untouched when the list is empty or the index is past
        // its end.
        pagesList.getOrNull(maxOpenedPagePosition)?.let { listItem ->
            listItem.get<UuidComponent>()?.uuid?.let { id ->
                saveLastWatchedPage(id)
            }
        }
    }

    fun saveLastWatchedPage(page: String) {
        interactor.setLastWatchedPage(arguments.id, page)
    }

    fun onPagesMenuClick(item: ComponentData) {
        item.get<UuidComponent>()?.uuid?.let {
            router.startLongreadContentsScreen(arguments.id, it)
        }
    }

    /**
     * The uuid and the position are handled separately. An unknown uuid gives an index of -1, so
     * there is no scroll. The position can only raise the furthest page reached.
     */
    override fun setResultArguments(arguments: ResultScreenArguments?) {
        (arguments as? LongreadContentsResultArgument)?.uuid?.let { uuid ->
            val index = pagesList.indexOfFirst {
                it.get<UuidComponent>()?.uuid == uuid
            }
            if (index > -1) {
                view.scrollToPosition(index)
                currentPage = uuid
            }
        }

        (arguments as? LongreadContentsResultArgument)?.position?.let { position ->
            if (position > maxOpenedPagePosition) {
                maxOpenedPagePosition = position
            }
        }
    }

    fun onBackPressed() {
        // When downloadStatus equals "none", the page files are deleted before the watching
        // duration is reported.
        if (this.arguments.downloadStatus == "none") {
            interactor.deleteFiles(pagesList)
        }
        onLongreadEndWatching()
    }
}
