/*
 * Drives an attestation list screen: showing it starts two analytics timers and triggers a
 * refresh, which launches two independent coroutines. One loads the counters off the main thread
 * and passes them to the registered IsNewListener. The other asks the interactor for items and
 * shows them in the view. Both run under one Job that destroy cancels, and item clicks are routed
 * to detail screens by their type string.
 */
package com.elberex.attestation.screens.common.list

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.getModuleConfiguration
import com.elberex.core.screens.IsNewListener
import com.elberex.core.services.analytics.CoreAnalyticService
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class AttestationListPresenter :
    ListPresenter<AttestationAndroidRouter, AttestationListView, AttestationListInteractor, ScreenArguments>(),
    OnComponentClickListener,
    CoroutineScope {

    /**
     * Parent of every coroutine this presenter launches, so cancelling it stops loads that outlive
     * the screen.
     */
    private val job: Job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private var listener: IsNewListener? = null

    internal val tracker: CoreAnalyticService = BaseApp.getApplication().assembly.getInstance(CoreAnalyticService::class.java)

    /**
     * The timers start before the refresh so they cover the whole load.
     */
    override fun showed() {
        tracker.startContentShowedEvent(screen.javaClass.name)
        tracker.startActualContentShowedEvent(screen.javaClass.name)
        super.showed()
        onRefresh()
    }

    override fun onRefresh() {
        super.onRefresh()
        launch {
            val id = getModuleConfiguration().id
            val result = withContext(Dispatchers.IO) {
                interactor.getIsNewCounters(id)
            }
            // Read once into a local so the null check and the calls see the same listener; if
            // none is set yet, the counters are dropped.
            val counterListener = listener
            if (counterListener != null) {
                // Slots 0, 1 and 2 carry tests, interviews and competencies in that order.
                counterListener.isNewChanged(0, result.tests)
                counterListener.isNewChanged(1, result.interview)
                counterListener.isNewChanged(2, result.competencies)
            }
        }
        launch(coroutineContext) {
            interactor.getItems(listener = MainThreadEmitBuilder<List<ComponentData>>()
                .onSuccess { items: List<ComponentData>, source ->
                    view.setItems(items = items)
                    // The first timer stops when items are delivered, the "actual" one only on
                    // completion.
                    tracker.stopContentShowedEvent(screen.javaClass.name)
                }
                .onCompleted {
                    tracker.stopActualContentShowedEvent(screen.javaClass.name)
                    view.hideLoading()
                }
                .build())
        }
    }

    override fun destroy() {
        super.destroy()
        job.cancel()
    }

    fun setIsNewListener(listener: IsNewListener) {
        this.listener = listener
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Items without an id or type component, or with a type other than these three, are
        // ignored.
        val id = (item.data.get(IdComponent::class.java) as? IdComponent)?.id ?: return
        when((item.data.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type ?: return) {
            "competency" -> router.startCompetencyDetailsScreen(id)
            "test" -> router.startTestDetailsScreen(id)
            "survey" -> router.startInterviewDetailsScreen(id)
        }
    }
}
