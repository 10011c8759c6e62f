/*
 * Loads one material's employee data each time the screen is shown, copies whichever components
 * are present into the view, and routes taps on employee rows to a detail screen picked by the
 * material's type string. A successful load is kept in materialComponent, and the click handler
 * reads the material's type, id and title from it. A tap before any load has succeeded does
 * nothing, and a tap while offline only shows the connection error.
 */
package com.elberex.myteam.screens.material_details

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AttemptsComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsNonClickableComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.PointsFromMaxPointsComponent
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.services.repository.runCoroutine
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.android.screen.list.ListPresenter

class MaterialDetailsPresenter :
    ListPresenter<MyTeamAndroidRouter, MaterialDetailsView, MaterialDetailsInteractor, MaterialDetailsArgument>(), OnComponentClickListener {
    /**
     * Last successful load result, or null until one arrives; only onSuccess in onRefresh assigns
     * it, and onComponentClick returns early while it is null.
     */
    var materialComponent: ComponentData? = null
        private set
    private val analyticService =
        BaseApp.getApplication().assembly.getInstance(MyTeamAnalyticService::class.java)

    override fun showed() {
        super.showed()
        // Every show triggers a fresh load, so the screen reloads even when it already holds data.
        onRefresh()
    }

    override fun onRefresh() {
        // Progress fades in on start and out on completion; a failure shows the connection error
        // and leaves materialComponent and the view as they were.
        runCoroutine<ComponentData> {
            execute { interactor.getMaterialEmployees(arguments.contentType, arguments.materialId, arguments.managerId) }
            onStart { view.fadeInProgress() }
            onCompleted { view.fadeOutProgress() }
            // Each component is fetched by its class key and safe-cast, so a missing or mismatched
            // entry is skipped and the view field it feeds is not touched.
            onSuccess { data, _ ->
                materialComponent = data
                (data.data[TitleComponent::class.java] as? TitleComponent)?.title?.let {
                    view.setMaterialName(it)
                }
                (data.data[AttemptsComponent::class.java] as? AttemptsComponent)?.let {
                    view.setAttempts(it.total)
                }
                (data.data[PointsComponent::class.java] as? PointsComponent)?.let {
                    view.setPoints(it.points)
                }
                (data.data[PointsFromMaxPointsComponent::class.java] as? PointsFromMaxPointsComponent)?.let {
                    view.setPassedUsers(it.earnPoints, it.maxPoints)
                }
                (data.data[ImageComponent::class.java] as? ImageComponent)?.image?.let {
                    view.setImage(it)
                } ?: (data.data[ImageErrorComponent::class.java] as? ImageErrorComponent)?.let {
                    view.setImagePlaceholder(it.drawableRes)
                }
                (data.data[StatusStringWithTextComponent::class.java] as? StatusStringWithTextComponent)?.let {
                    view.setDeadline(it.text)
                }
                (data.data[StringDateComponent::class.java] as? StringDateComponent)?.let {
                    view.setLastActive(it.date)
                }
                (data.data[ListComponent::class.java] as? ListComponent)?.let {
                    view.setData(
                        interactor.splitByStatus(
                            it.items,
                            (data.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
                        )
                    )
                }
            }
            onError { view.showConnectionError() }
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Connectivity is checked before anything else, so an offline tap shows the error even if
        // no material has loaded yet.
        if (!interactor.isOnline()) {
            view.showConnectionError()
            return
        }

        // The material's type and id and the row's user id are required; if any is missing the tap
        // is ignored without feedback.
        val component = materialComponent ?: return
        val materialTypeString =
            (component.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: return
        val materialId = (component.data[IdComponent::class.java] as? IdComponent)?.id ?: return

        val userId = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        // A row without a title still opens the screen, using an empty name.
        val userName = (item.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
        // Only the presence of IsNonClickableComponent matters; its contents are never read.
        val isClickable = (item.data[IsNonClickableComponent::class.java] as? IsNonClickableComponent) == null
        when (materialTypeString) {
            "learning_programs" -> {
                analyticService.sendProgramDetailsOpenEvent()
                router.startLearningProgramDetailsScreen(userName, userId, arguments.managerId, materialId)
            }
            "interviews" -> {
                val materialName = (component.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
                // A row without a timestamp passes 0L as the completion time.
                val completeData = (item.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs ?: 0L
                if (isClickable) {
                    router.startSurveyAnswersScreen(userName, materialName, completeData, materialId, userId, arguments.managerId)
                } else {
                    view.showCannotShowInterviewDetailsToast()
                }
            }
            "tests" -> {
                if (isClickable) {
                    router.startTestAnswersScreen(materialId, materialTypeString, userId, arguments.managerId)
                } else {
                    view.showNotStartedTestToast()
                }
            }
            "trajectory" -> {
                // Trajectory rows open track details whether or not they are marked non-clickable.
                router.navigate(MyTeamAndroidRouter.toTrackDetailsScreen(materialId, userId, arguments.managerId, userName))
            }
            "events" -> {
                // Events never open details; they only show a message.
                view.showNotShowEventDetailsMessage()
            }
            else -> view.showNotShowDetailsMessage()
        }
    }
}
