/*
 * Drives the screen that lists a user's answers to a program test. reloadData fetches the material
 * on the IO dispatcher and stores it in data, or stores the failure in error. It then passes
 * control to the base details presenter, whose hooks loadData, onDataLoaded and onDataInvalid this
 * class overrides. onDataLoaded turns the response into header and question components through the
 * interactor, and setData pushes each header piece that is present to the view. Every coroutine
 * runs in one main-thread scope, which destroy cancels.
 */
package com.elberex.myteam.screens.program_test_answers

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AttemptsComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TimeComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.services.CodeException
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.myteam.services.dtos.material_details.ProgramMaterialResponse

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

class ProgramTestAnswersPresenter @Inject constructor(
    @IsTablet private val isTablet: Boolean
) : BaseDetailsPresenter<MyTeamAndroidRouter, ProgramTestAnswersView,
        ProgramTestAnswersInteractor,
        ProgramTestAnswersArg>(), OnComponentClickListener, CoroutineScope {

    /**
     * Holds the last successful response; null means nothing is loaded or the last fetch failed.
     * loadData reads it, and resetData and the catch block clear it.
     */
    private var data: ProgramMaterialResponse? = null
    /**
     * Set only when a fetch throws. onDataInvalid reads it to pick a message, and resetData clears
     * it.
     */
    private var error: Throwable? = null

    /**
     * Resolved from the application's assembly when the presenter is built, so the application
     * must be set up before any instance is created.
     */
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)

    fun isTablet() = isTablet

    /**
     * One SupervisorJob for the presenter, so the cancel in destroy reaches every launched
     * coroutine.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun destroy() {
        super.destroy()
        coroutineContext.cancel()
    }

    override fun reloadData() {
        // When offline, no request is made. The base reload still runs with whatever data is
        // already held.
        if (!interactor.isOnline()) {
            view.showNoNetworkToast()

            super.reloadData()
        } else {
            launch {
                try {
                    // Only the success part of the response is kept. If it is null, data stays
                    // null and error is left unchanged, so loadData reports failure.
                    data = withContext(Dispatchers.IO) {
                        interactor.getData(arguments.userId, arguments.programId, arguments.materialId, arguments.managerId)
                    }.success
                } catch (throwable: Throwable) {
                    // Clearing data here stops an earlier response from being treated as the
                    // result of this failed request.
                    data = null
                    error = throwable
                    throwable.printStackTrace()
                } finally {
                    // Called whether the request succeeded or failed, so the base class
                    // learns the outcome through loadData unless the screen was destroyed.
                    if (isActive) super.reloadData()
                }
            }
        }
    }

    fun setData(headerComponent: ComponentData?, questionsComponent: List<ComponentData>?) {
        if (headerComponent != null) {
            val title = headerComponent.data[TitleComponent::class.java] as? TitleComponent
            view.setTitleHeader(title?.title ?: "")

            val description = headerComponent.data[DescriptionComponent::class.java] as? DescriptionComponent
            description?.description?.let {
                if (it.isNotEmpty())
                    view.showDate(it)
            }

            val progress = headerComponent.data[ProgressComponent::class.java] as? ProgressComponent
            progress?.let {
                // For example, a count of 75 gives "75%"; the doubled percent sign prints a
                // literal percent.
                val progressString = String.format("%d%%", it.count.toInt())
                view.showProgress(progressString)
            }

            (headerComponent.data[StatusComponent::class.java] as? StatusComponent)?.let {
                // Only the first status counts. An empty list, or any status other than FAILURE or
                // IN_PROGRESS, gets the success styling.
                when (it.statusMaterials.firstOrNull()) {
                    StatusMaterial.FAILURE -> view.showProgressFailed()
                    StatusMaterial.IN_PROGRESS -> view.showProgressInProgress()
                    else -> view.showProgressSuccess()
                }
            }

            val attempts = headerComponent.data[AttemptsComponent::class.java] as? AttemptsComponent
            attempts?.let {
                // Both the label and the count text come from the string provider, built from the
                // current and total attempts.
                val attemptText = stringProvider.getAttemptsText(it.current)
                val attemptsString = stringProvider.getAttempts(it.current, it.total)
                view.setAttempts(attemptsString, attemptText)
            }

            // Without a time value the program image is shown instead
            val time = (headerComponent.data[TimeComponent::class.java] as? TimeComponent)?.time
            // isNullOrEmpty also smart-casts time to a non-null value for setTime.
            if (!time.isNullOrEmpty()) {
                view.setTime(time)
            } else {
                view.setImage(arguments.programImage)
            }
        }

        // The question list is replaced only when a list is given; null leaves the current list on
        // screen.
        questionsComponent?.let {
            view.setData(it)
        }
    }

    fun onAssignRewardClick() {
        // The reward screen opens only while online.
        if (!interactor.isOnline()) {
            view.showNoNetworkToast()
        } else {
            router.startFabsScreen(arguments.userId, arguments.managerId)
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
    }

    override fun onRefreshClick() {
        // Data and error are cleared before the placeholder appears, so a stale response cannot
        // count as loaded during the refresh.
        resetData()
        view.showPlaceHolder()
        super.onRefreshClick()
    }

    override fun resetData() {
        super.resetData()
        error = null
        data = null
    }

    /**
     * Any fetched response counts as success, even one that yields no header or questions.
     */
    override fun loadData(): Boolean = data != null

    override fun onDataLoaded() {
        super.onDataLoaded()
        data?.let {
            view.setTitle(arguments.userName)
            setData(
                interactor.getHeaderDataComponent(it),
                interactor.getQuestionsComponent(it)
            )
        }

        // The FAB is shown or hidden even when data is null.
        if (interactor.canAssignReward()) {
            view.showFab()
        } else {
            view.hideFab()
        }
    }

    override fun onDataInvalid() {
        super.onDataInvalid()
        error?.let {
            // Only a CodeException with code 14001 and an IOException produce a message. Other
            // codes and other errors show nothing beyond the base handling.
            when (it) {
                is CodeException -> when (it.code) {
                    14001 -> {
                        view.showMaterialNotAvailable()
                    }
                }
                is IOException -> view.showNoNetworkToast()
            }
        }
    }

    override fun receiveData() {
        // The presenter has no receive work of its own, so it reports success at once.
        onReceiveSuccess()
    }
}
