/*
 * Shows the splash layout and drives it from SplashViewModel's stateFlow. Loading moves a circular
 * progress indicator, Success hides it, and Error opens GetConfigErrorDialog, whose callback
 * retries. onCreate starts collecting before its first load(), and each load passes the
 * SplashArguments deeplink, if there is one, to the view model. WaitForUser sets reloadOnResume so
 * that loading repeats when the screen resumes.
 */
package com.elberex.authorization.screens.splash

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.elberex.authorization.R
import com.elberex.authorization.dialogs.GetConfigErrorDialog
import com.elberex.commonresources.views.ElberexCircleProgressTextView
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.experemental.screens.viewmodel.viewModels
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import kotlinx.coroutines.launch

@ScreenOptions(
    forcePortrait = OptionValue.ENABLED
)
class SplashScreen : ElberexScreen() {

    /**
     * WaitForUser sets this and onResume clears it before reloading, so each WaitForUser causes at
     * most one reload.
     */
    internal var reloadOnResume = false

    private val viewModel: SplashViewModel by viewModels()

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_splash, container, false)
    }

    override fun onCreate() {
        super.onCreate()

        val progress = root.findViewById<ElberexCircleProgressTextView>(R.id.progress_circle)

        lifeCycleScope.launch {
            viewModel.stateFlow.collect { result ->
                when (result) {
                    is SplashViewModel.Result.Error -> {
                        showDialog(
                            GetConfigErrorDialog {
                                load()
                            }
                        )
                    }

                    is SplashViewModel.Result.Loading -> {
                        progress.isVisible = true
                        // result.percent is the Int given to Result.Loading, such as the values
                        // SplashViewModelReceiveDataClosure3 emits; Loading(40) animates the
                        // circle to 40.
                        progress.setProgressAnimated(result.percent)
                    }

                    is SplashViewModel.Result.Success -> {
                        progress.isVisible = false
                    }

                    is SplashViewModel.Result.WaitForUser -> {
                        reloadOnResume = true
                    }
                }
            }
        }

        load()
    }

    override fun onResume() {
        super.onResume()
        if (reloadOnResume) {
            reloadOnResume = false
            load()
        }
    }

    internal fun load() {
        // Missing arguments, or arguments that are not SplashArguments, give a null deeplink,
        // which is passed on unchanged.
        val deeplink = (arguments as? SplashArguments)?.deeplink
        viewModel.load(deeplink)
    }
}
