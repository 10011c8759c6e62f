/*
 * Hosts one module screen on top of ModuleActivity. It registers an activity-level dependency
 * container with the app assembly before the base onCreate and removes it after onDestroy. It also
 * wraps the base context through the locale manager and slides screens in and out through its
 * container manager. After navigation it adds an action-bar controller, and on every resume it
 * reports the interface locale in use.
 */
package com.elberex.view

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.app.LocaleManager
import com.elberex.core.container_manager.ScreenAnimatorContainerManager
import com.elberex.core.container_manager.animations.SlideInViewAnimation
import com.elberex.core.container_manager.animations.SlideOutViewAnimation
import com.elberex.core.container_manager.animators.InOutScreenAnimator
import com.elberex.core.navigation.controllers.ActionBarNavigationController
import com.elberex.core.services.LocaleAnalytic
import com.elberex.providers.ActivityDependencies
import com.elberex.screens.android.app.activity.ModuleActivity

/**
 * Activity with a single module.
 */
class SingleModuleActivity : ModuleActivity() {

    /**
     * Resolved from the assembly on first access, which is attachBaseContext, before onCreate
     * runs.
     */
    private val localeManager: LocaleManager by lazy {
        BaseApp.getApplication().assembly.getInstance(LocaleManager::class.java)
    }

    private val activityDependencies: ActivityDependencies by lazy { ActivityDependencies(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate so these dependencies are already available to lookups
        // made during base creation.
        BaseApp.getApplication().assembly.addDependencyContainer(activityDependencies)
        super.onCreate(savedInstanceState)
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // The base receives the context returned by the locale manager instead of newBase.
        super.attachBaseContext(localeManager.onAttach(newBase))
    }

    override fun bindView() {
        super.bindView()
        // Assigned after the base binding, so this layout's transparent container is the one left
        // in activityContainer.
        activityContainer = findViewById(R.id.transparent_container)
    }

    override fun addPostNavigationControllerToModuleRouter() {
        super.addPostNavigationControllerToModuleRouter()
        ActionBarNavigationController(this).let {
            currentModuleRouter.addRouterPostNavigationController(it)
        }
    }

    /**
     * A new manager is built on each call: entering screens slide in and leaving screens slide
     * out.
     */
    override fun getContainerManager(): ScreenAnimatorContainerManager =
        ScreenAnimatorContainerManager(
            InOutScreenAnimator(
                SlideInViewAnimation(),
                SlideOutViewAnimation()
            )
        )

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Copies the new configuration into the current resources before the base handler runs, so
        // that handler reads updated values.
        resources.configuration.setTo(newConfig)
        super.onConfigurationChanged(newConfig)
    }

    override fun onResume() {
        super.onResume()
        with(BaseApp.getApplication().assembly) {
            getInstance(LocaleAnalytic::class.java).apply {
                // Sent on every resume with the locale the manager holds at that moment.
                sendInterfaceLocaleAppliedEvent(this@SingleModuleActivity, localeManager.interfaceLocale)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removed after super.onDestroy, which balances the registration made in onCreate.
        BaseApp.getApplication().assembly.removeModule(activityDependencies)
    }

    override fun getLayoutResource(): Int = R.layout.activity_module_elberex
}
