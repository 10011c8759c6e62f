/*
 * Drives the details screen for a single info material. The material is fetched through the
 * interactor using the id from the screen arguments, and each field is then pushed to the view.
 * The presenter also handles favorite toggling, opening links and attachments, and recording "new"
 * and view-date statistics. The materialBean field is the shared state, and most actions quietly
 * do nothing while it is null. A favorite listener on the event bus is registered in showed and
 * removed in hided, which keeps this screen in step with favorite changes made elsewhere.
 */
package com.elberex.info.screens.details

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.PdfSettings
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEventBus
import com.elberex.core.getModuleConfiguration
import com.elberex.core.isImageFile
import com.elberex.core.isPdf
import com.elberex.core.takeNotEmpty
import com.elberex.core.toBoolean
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.runCoroutine
import com.elberex.info.InfoAndroidRouter
import com.elberex.info.InfoEvents
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.screens.FavoriteListener
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.services.InfoAnalitycService
import java.io.File
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InfoMaterialDetailsPresenter @Inject
constructor(private val eventBus: AppEventBus,
            @IsTablet private val isTablet: Boolean,
            private val analyticService: InfoAnalitycService) : BaseDetailsPresenter<InfoAndroidRouter, InfoMaterialDetailsAndroidView, InfoMaterialDetailsInteractor, MaterialsArguments>(), CoroutineScope {

    // Each read builds a fresh Job on the main dispatcher, so every launch here gets its own Job
    // rather than a shared parent.
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    // Starts out null. While it is null, loadData reports false and every click handler below does
    // nothing.
    var materialBean: InfoMaterial? = null

    // Module default settings re-mapped into PdfSettings through Gson
    private val moduleSettings: PdfSettings? by lazy {
        // The default settings are serialized to JSON and parsed back as PdfSettings, which turns
        // a loosely typed configuration into a typed object. Being lazy, this runs only when a PDF
        // share flag is first needed.
        getModuleConfiguration().let {
            val parser = BaseApp.getApplication().assembly
                    .getInstance(ModuleSettingsParser::class.java)
            parser.gson.fromJson(parser.gson.toJson(it.defaultSettings), PdfSettings::class.java)
        }
    }

    private val favoriteListener = object : FavoriteListener {

        override fun onFavoriteChanged(materialId: Int, isFavorite: Boolean) {
            // Favorite events carry a material id, and only events for the material shown here
            // update the star.
            if (arguments?.materialId == materialId) {
                updateIsFavorite(isFavorite)
            }
        }
    }

    override fun viewCreated() {
        super.viewCreated()
        val name = screen.javaClass.name
        analyticService.startLoadContentScreenEvent(name)
        // The content stays hidden until onDataLoaded has a material to show.
        view.hideContent()

    }

    override fun showed() {
        super.showed()
        eventBus.addListener(favoriteListener)

    }

    /** The base class's reload, run once the fresh material is in. */
    internal fun superReloadData() = super.reloadData()

    override fun reloadData() {
        launch {
            val eventListener = MainThreadEmitBuilder<InfoMaterial?>()
                    .onSuccess(InfoMaterialDetailsPresenterReloadDataClosure1x1(this@InfoMaterialDetailsPresenter))
                    .onError(InfoMaterialDetailsPresenterReloadDataClosure1x2(this@InfoMaterialDetailsPresenter))
                    .onCompleted(InfoMaterialDetailsPresenterReloadDataClosure1x3(this@InfoMaterialDetailsPresenter))
                    .build()
            // The stop analytics event is sent after requestMaterial returns, whatever the
            // listener later receives.
            interactor.requestMaterial(arguments.materialId, eventListener)
            analyticService.stopLoadContentScreenEvent(screen.javaClass.name)
        }
    }

    override fun onDataLoaded() {
        super.onDataLoaded()

        val material = materialBean
        if (material != null) {
            // Links and documents are not marked as read here. Their statistics are updated only
            // when the user opens them in onLinkClick or onViewDocumentClick.
            if (!material.isLink() && !material.isDocument()) {
                launch {
                    clearIsNew()
                    addViewDate()
                }
            }

            updateTitle(material.name)
            updateImage(material.image)
            updateDescription(material.content)
            updateIsFavorite(material.isFavorite)
            updateMaterialButton(material)

            // When materialBean is null, nothing is updated and the content stays hidden.
            view.showContent()
        }
    }

    override fun loadData(): Boolean = materialBean != null

    override fun receiveData() {
        launch(coroutineContext) {
            val eventListener = MainThreadEmitBuilder<InfoMaterial?>()
                    .onSuccess(InfoMaterialDetailsPresenterReceiveDataClosure1x1(this@InfoMaterialDetailsPresenter))
                    .onError(InfoMaterialDetailsPresenterReceiveDataClosure1x2(this@InfoMaterialDetailsPresenter))
                    .build()
            interactor.requestMaterial(arguments.materialId, eventListener)
        }
    }

    override fun hided() {
        eventBus.removeListener(favoriteListener)
    }

    // On tablets, the details pane is reused when a different material is picked, so the old
    // material is dropped and a reload is forced.
    override fun setArguments(arguments: MaterialsArguments?) {
        if (isTablet && this.arguments != null) {
            this.materialBean = null
            needReload()
            // The launched body is dispatched later on the main thread. When this is called from
            // the main thread, it therefore reads arguments.materialId after super.setArguments
            // has stored the new value.
            reloadData()
        }
        super.setArguments(arguments)
    }

    private fun updateTitle(title: String?) {
        if (title != null) {
            view.showTitle(title)
        } else {
            view.hideTitle()
        }
    }

    private fun updateDescription(description: String?) {
        if (description != null) {
            view.descriptionVisible(description)
        } else {
            view.descriptionInvisible()
        }
    }

    private fun updateImage(image: Image?) = view.setImageUrl(image)

    private fun updateIsFavorite(isFavorite: Boolean) {
        if (isFavorite) {
            view.setFavorite()
        } else {
            view.setUnfavorite()
        }
    }

    private fun updateMaterialButton(material: InfoMaterial?) {
        if (material != null) {
            // The badge is hidden first and shown again only for a document whose statistic isNew
            // is true. For example, a link never shows it, and neither does a document with a null
            // statistic.
            view.hideIsNewBadge()

            if (material.isLink()) {
                view.showLinkButton()
            } else {
                view.hideLinkButton()

                if (material.isDocument()) {
                    view.showReadButton()
                    // A null statistic yields null, which is not equal to true, so the badge stays
                    // hidden.
                    if (material.statistic?.isNew == true) {
                        view.showIsNewBadge()
                    } else {
                        view.hideIsNewBadge()
                    }
                } else {
                    view.hideReadButton()
                }
            }
        }
    }

    suspend fun clearIsNew() {
        materialBean?.let {
            val categoryId = it.categoryId
            materialBean?.let {
                val statistic = it.statistic
                if (statistic?.isNew == true) {
                    // The local flag is cleared before the interactor call, so a second call on
                    // the same material finds isNew false and does not send the update again.
                    statistic.isNew = false
                    val moduleId = getModuleConfiguration().id
                    interactor.updateIsNew(moduleId, statistic.id, categoryId)
                }
            }
        }
    }

    suspend fun addViewDate() {
        materialBean?.let {
            // The view date is written only while it is still 0. A null statistic compares as null
            // here and is skipped.
            if (it.statistic?.viewDate == 0) {
                interactor.updateViewDate(it.id)
            }
        }
    }

    // This only persists the flag. onFavoriteClick has already updated the view and notified other
    // screens.
    private suspend fun setIsFavorite(isFavorite: Boolean) {
        materialBean?.let {
            it.isFavorite = isFavorite
            interactor.updateIsFavorite(it.id, it.isFavorite)
        }
    }

    fun onFavoriteClick() {
        analyticService.sendAddToFavoriteEvent()
        materialBean?.let {
            // The toggle applies locally at once. The stored value is written afterwards on the IO
            // dispatcher, so the UI does not wait for persistence.
            it.isFavorite = !it.isFavorite
            updateIsFavorite(it.isFavorite)
            if (it.isFavorite) {
                view.showFavoriteAddedMessage()
            } else {
                view.showFavoriteRemovedMessage()
            }
            val favoriteChanged = InfoEvents.InfoFavoriteChanged(
                    it.id,
                    it.isFavorite)

            // Other screens learn of the change through this event and update their own state.
            eventBus.fireEventOnUiThread(favoriteChanged)
            launch(Dispatchers.IO) {
                setIsFavorite(it.isFavorite)
            }
        }
    }

    fun onViewDocumentClick() {
        val attachment = materialBean?.attachment

        // A missing attachment is treated as size 0 with a null URL.
        var size = attachment?.size ?: 0L
        val downloaded = interactor.isDownloaded(attachment?.url, size)
        // Offline is only a problem when the file has not been downloaded yet, because a
        // downloaded file can still be opened without a network.
        if (!interactor.isOnline() && !downloaded) {
            view.showNoNetworkToast()
        } else {
            if (!downloaded) {
                size = attachment?.size ?: 0L
                // Free space is checked only for a file that still has to be downloaded, using the
                // attachment size. A size of 0 is passed when the size is unknown.
                if (!interactor.hasFreeSpace(size)) {
                    view.showNoFreeSpaceToast()
                    return
                }
            }

            materialBean?.let { material ->
                analyticService.sendDocumentStartLearnEvent(material.id, material.name)
                analyticService.sendInfoMaterialOpenEvent()

                // The URL decides the viewer: PDFs open in the PDF screen, images open in the full
                // image screen, and anything else goes through openExternalFile.
                if (attachment?.url?.isPdf() == true) {
                    val attachmentName = material.attachmentName.takeNotEmpty()
                            ?: material.name

                    val url = attachment.url ?: ""
                    // The share flag falls back in steps. For example, if the material gives null
                    // and the module's allowPdfSharing converts to true, sharing is enabled. If
                    // both are null, it is false.
                    val isShareEnabled = material.isPdfShareEnabled()
                            ?: moduleSettings?.allowPdfSharing?.toBoolean()
                            ?: false

                    val navigation = BaseRouter.toPdfScreen(
                            attachmentName,
                            url,
                            isShareEnabled, {
                        // This callback is handed to the PDF screen. It launches a coroutine from
                        // this presenter, so it runs on the main dispatcher with a new Job.
                        launch(block = InfoMaterialDetailsPresenterOnViewDocumentClickClosure1x1x1(this@InfoMaterialDetailsPresenter))
                    })

                    router.navigate(navigation)
                } else if (attachment?.url?.isImageFile() == true) {
                    attachment.url?.let {
                        router.startFullImageScreen(Image(it))

                        // For images, the new flag and view date are updated as soon as the viewer
                        // is started.
                        launch {
                            clearIsNew()
                            addViewDate()
                        }
                    }
                } else {
                    attachment?.let {
                        val attachmentName = material.attachmentName.takeNotEmpty()
                                ?: material.name
                        openExternalFile(ApiFile(it.url, it.size, attachmentName))
                    }

                    // This runs even when the attachment is null, in which case only the
                    // statistics are updated and nothing is opened.
                    launch {
                        clearIsNew()
                        addViewDate()
                    }
                }
            }
        }
    }

    // runCoroutine receives separate execute, onSuccess and onError steps, each built around this
    // presenter. The execute step also takes the file description.
    private fun openExternalFile(apiFile: ApiFile) = runCoroutine<File> {
        execute(InfoMaterialDetailsPresenterOpenExternalFileClosure1x1(this@InfoMaterialDetailsPresenter, apiFile))
        onSuccess(InfoMaterialDetailsPresenterOpenExternalFileClosure1x2(this@InfoMaterialDetailsPresenter))
        onError(InfoMaterialDetailsPresenterOpenExternalFileClosure1x3(this@InfoMaterialDetailsPresenter))
    }

    fun onLinkClick() {
        launch(coroutineContext) {
            // The statistics are updated before the link is resolved, so they are recorded even if
            // opening the link fails.
            clearIsNew()
            addViewDate()

            // The closure runs on the IO dispatcher. Its result comes back to the main dispatcher
            // before the router opens it.
            val result = withContext(Dispatchers.IO, InfoMaterialDetailsPresenterOnLinkClickResultClosure1x1(this@InfoMaterialDetailsPresenter))

            router.openLink(result)
        }
    }
}
