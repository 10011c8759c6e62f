/*
 * Shows an update screen that asks the view model for an update link and reflects the resulting
 * state on a button, a progress bar and a progress label. onCreate looks up the views and router,
 * then starts three coroutines on the screen's lifecycle scope before calling request. These
 * collect the update state, the link to open (passed to the router) and errors (shown as a dialog
 * whose action requests again). For an APK update, a click first goes through a network traffic
 * dialog, while a store update calls the view model directly.
 */
package com.elberex.update_common

import android.animation.ObjectAnimator
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.text.format.Formatter
import com.elberex.core.app.BaseApp
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.experemental.screens.viewmodel.viewModels
import com.elberex.core.gone
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.update_api.UpdateFeatureApi
import com.elberex.update_api.UpdateRouter
import com.elberex.update_common.data.UpdateState
import com.elberex.update_common.dialog.UpdateErrorDialog
import com.elberex.update_common.viewmodel.UpdateViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class UpdateScreen : ElberexScreen() {

    companion object {
        /**
         * The bar's max is 100 * ProgressScale = 1000, so a download at 42 percent animates the
         * bar to 420, leaving ten steps between whole percents.
         */
        const val ProgressScale = 10
    }

    private val featureApi by lazy {
        BaseApp.getApplication().assembly.getInstance(UpdateFeatureApi::class.java)
    }

    private val rateAppService by lazy {
        BaseApp.getApplication().assembly.getInstance(RateAppService::class.java)
    }

    private val networkDialog: NetworkDialogWrapper by lazy {
        BaseApp.getApplication().assembly.getInstance(NetworkDialogWrapper::class.java)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup
    ): View {
        return layoutInflater.inflate(R.layout.screen_update, container, false)
    }

    private val viewModel: UpdateViewModel by viewModels()

    override fun onCreate() {
        super.onCreate()
        rateAppService.onNegativeEvent()
        val btn: View = root.findViewById(R.id.update_button)
        val progressBar: ProgressBar = root.findViewById(R.id.update_progress)
        val progressText: TextView = root.findViewById(R.id.progress_text)
        // The screen's context must be an Activity here, or the cast throws.
        val router: UpdateRouter = featureApi.getRouter(context as Activity)

        progressBar.max = 100 * ProgressScale
        // The animator is built once with a placeholder target; each progress update replaces its
        // target value and restarts it from the bar's current progress.
        val animation = ObjectAnimator.ofInt(progressBar, "progress", 0)
        animation.duration = 500 // 0.5 second


        lifeCycleScope.launch {
            viewModel.updateState.collect { state ->
                when (state) {
                    is UpdateState.Market -> {
                        if (state.link != null) {
                            btn.visible()
                        } else {
                            btn.gone()
                        }
                        // State is collected many times, so the listener is attached only on the
                        // first emission; later emissions, even of the other state type, keep that
                        // first listener.
                        if (!btn.hasOnClickListeners()) {
                            btn.setOnClickListener {
                                viewModel.onUpdateClick()
                            }
                        }
                    }
                    is UpdateState.Apk -> {
                        if (state.link != null) {
                            btn.visible()
                        } else {
                            btn.gone()
                        }
                        if (!btn.hasOnClickListeners()) {
                            btn.setOnClickListener {
                                showNetworkTrafficDialog {
                                    viewModel.onUpdateClick()
                                }
                            }
                        }
                        // A non-null progress means a download is running, so the button is hidden
                        // and the bar and label are shown. For example, progress 42 animates to
                        // 420, and the label reads 42% followed by the "from" string and the size
                        // as formatted by Formatter.formatShortFileSize.
                        state.downloadProgress?.let {
                            btn.gone()
                            progressBar.visible()
                            progressText.visible()
                            val progress = it
                            animation.setIntValues(progress * ProgressScale)
                            animation.start()
                            progressText.text = String.format("%s%% %s %s", progress, context.string(R.string.common_from_text), Formatter.formatShortFileSize(context, state.size))
                        } ?: run {
                            // With no progress, the button comes back only when a link exists,
                            // matching the visibility check above.
                            if (state.link != null) btn.visible()
                            progressBar.gone()
                            progressText.gone()
                        }
                    }
                }
            }
        }
        lifeCycleScope.launch {
            // Null values are skipped, so only real links reach the router.
            viewModel.openLink.filterNotNull().collect {
                router.startUpdate(it)
            }
        }
        lifeCycleScope.launch {
            viewModel.error.filterNotNull().collect {
                showError()
            }
        }
        viewModel.request()
    }

    private fun showError() {
        // The error dialog's action asks for the update link again.
        showDialog(UpdateErrorDialog {
            viewModel.request()
        })
    }

    private fun showNetworkTrafficDialog(listener: () -> Unit) {
        // The dialog callback ignores both of its arguments and just runs the given action.
        networkDialog.showNetworkDialog(context, R.string.auth_dialog_network_limited_message) { _, _ ->
            listener.invoke()
        }
    }

    override fun canGoBack() = false
}
