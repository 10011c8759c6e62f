/*
 * Presents a team member's program details: it fetches them on a coroutine, keeps the result and
 * any error, then hands off to the base presenter, which checks loadData to decide the outcome. A
 * successful load fills the header, the section list and the reward button. A failed load maps the
 * error to a message. Clicks on section components go to screens or toasts depending on which
 * components each item carries. Refresh and destroy clear the held state or cancel pending
 * fetches, so old results do not reach the view.
 */
package com.elberex.myteam.screens.program_details

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsMaterialUnsupportedComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.services.CodeException
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.services.dtos.material_details.ProgramDetailsResponse

import java.io.IOException

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyTeamProgramDetailsPresenter @Inject constructor(
    @IsTablet val isTablet: Boolean
) : BaseDetailsPresenter<MyTeamAndroidRouter, MyTeamProgramDetailsView, MyTeamProgramDetailsInteractor, MyTeamProgramDetailsArg>(),
    OnComponentClickListener, CoroutineScope {


    /**
     * One SupervisorJob for the presenter, so cancelling coroutineContext in destroy cancels every
     * launch.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    /**
     * This is the last fetch failure, read by onDataInvalid. Only resetData clears it.
     */
    private var error: Throwable? = null

    /**
     * This is the fetched program. While it is null, loadData reports false.
     */
    private var data: ProgramDetailsResponse? = null


    private val networkStateProvider: NetworkStateProvider =
        BaseApp.getApplication().getAssembly().getInstance(NetworkStateProvider::class.java)

    /**
     * This holds the header image from the last setData. It is passed to the test answers screen
     * when a clickable section is opened.
     */
    private var programImage: Image = Image()


    override fun reloadData() {
        // When offline, nothing is fetched. The base reload still runs and sees whatever data is
        // held, which is null after a refresh.
        if (interactor.isOnline()) {
            launch {
                try {
                    // The network call runs on the IO dispatcher and the result is assigned back
                    // on Main. A null success field leaves data null, so loading counts as failed.
                    data = withContext(Dispatchers.IO) {
                        interactor.getData(
                            arguments.userId,
                            arguments.programId,
                            arguments.managerId
                        )
                    }.success
                } catch (caughtException: Throwable) {
                    caughtException.printStackTrace()
                    // Any failure clears data and stores the exception, so the base flow takes the
                    // invalid path with a cause to report.
                    data = null
                    error = caughtException
                }
                // The base reload runs only after the fetch has finished, because it reads
                // loadData, which checks whether data was set; not once the screen is destroyed.
                if (isActive) super.reloadData()
            }
        } else {
            view.showNoNetworkToast()
            super.reloadData()
        }
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        // The block runs only when data was fetched. Title and content come from the interactor's
        // conversion of that same response.
        data?.run {
            view.setTitle(arguments.userName)
            setData(interactor.getHeaderDataComponent(this), interactor.getSectionsComponent(this))

        }
        // The reward button is shown or hidden on every load, whether or not data is present.
        if (interactor.canAssignReward()) {
            view.showFab()
        } else {
            view.hideFab()
        }
    }

    override fun onDataInvalid() {
        super.onDataInvalid()
        // Only code 14001 triggers the not-available message. Other codes and other exception
        // types show nothing here.
        when (val ex = error) {
            is CodeException -> if(ex.code == 14001) view.showMaterialNotAvailable()
            is IOException -> view.showNoNetworkToast()
        }
    }

    override fun loadData() = data != null

    /**
     * The branches are checked in order. An unsupported marker wins even on an item that is also
     * clickable, and any item that matches no branch gets the unavailable toast.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (networkStateProvider.isConnected()) {
            if (item.data[IsMaterialUnsupportedComponent::class.java] is IsMaterialUnsupportedComponent) {
                view.showMaterialUnsupportedToast()
            } else if (item.data[ClickableComponent::class.java] is ClickableComponent) {
                // A clickable item without an IdComponent is ignored silently.
                val itemId = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
                router.startProgramTestAnswersScreen(arguments.userName, arguments.userId, arguments.managerId, arguments.programId, programImage, itemId)
            } else if ((item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "test") {
                view.showNotPassedTestToast()
            } else if ((item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "group") {
                // A group needs both a title and a description; if either is missing, the click
                // does nothing.
                val title = (item.data[TitleComponent::class.java] as? TitleComponent)?.title ?: return
                val description = (item.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description ?: return
                router.startBottomSheetDescription(title, description)
            } else {
                view.showUnavailableSeeToast()
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    /**
     * No separate fetch happens here; success is reported at once.
     */
    override fun receiveData() {
        onReceiveSuccess()
    }

    override fun onRefreshClick() {
        // Data and error are cleared before the base refresh, so the reload starts from the null
        // state.
        resetData()
        view.showPlaceHolder()
        super.onRefreshClick()
    }

    override fun destroy() {
        super.destroy()
        // Cancelling the SupervisorJob stops running fetches. The isActive check in reloadData
        // then skips the base reload.
        coroutineContext.cancel()
    }

    /**
     * Null header or sections skip their part of the update. Missing title or description
     * components set empty text, and a missing deadline leaves the deadline view untouched.
     */
    fun setData(header: ComponentData?, sections: List<ComponentData>?) {
        if (header != null) {
            val title: String? = (header.data[TitleComponent::class.java] as? TitleComponent)?.title
            view.setTitleHeader(title ?: "")
            val description: String? =
                (header.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
            view.setDescription(description ?: "")
            val deadLine: StatusStringWithTextComponent? =
                header.data[StatusStringWithTextComponent::class.java] as? StatusStringWithTextComponent
            if (deadLine != null) {
                view.setDeadline(deadLine.text.toString(), deadLine.color)
            }
            (header.data[ImageComponent::class.java] as? ImageComponent)?.let {
                // An image with no sizes clears the view image. No ImageComponent at all leaves
                // the previous image in place.
                if (it.image?.hasAnySize() == true) view.setImage(it.image) else view.setImage(null)
            }
            (header.data[ProgressComponent::class.java] as? ProgressComponent)?.let {
                // "%%" is a literal percent sign, so a count of 42 shows "42%".
                val progress = String.format("%d%%", it.count.toInt())
                view.setProgress(progress)
            }
            (header.data[ImageComponent::class.java] as? ImageComponent)?.image?.let { programImage = it }
        }
        if (sections != null) {
            view.setData(sections)
        }
    }

    fun onAssignRewardClick() {
        // Navigation to the reward screen happens only when online; otherwise only the toast
        // appears.
        if (interactor.isOnline()) {
            router.startFabsScreen(arguments.userId, arguments.managerId)
        } else {
            view.showNoNetworkToast()
        }
    }

    /**
     * The base reset runs first, then both held fields are cleared, so loadData returns false
     * until the next successful fetch.
     */
    override fun resetData() {
        super.resetData()
        error = null
        data = null
    }
}
