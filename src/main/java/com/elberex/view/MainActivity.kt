/*
 * Hosts the app's module screens in one container activity and wires them to application-wide
 * services from the assembly. It registers its own dependency container and event listeners and
 * attaches sync and toolbar hooks as its lifecycle moves. onCreate registers dependencies and
 * builds the listeners, onStart and onStop attach and detach those listeners on the event bus, and
 * onResume and onPause do the same for the drawer's sync listener. Incoming intents, at launch and
 * later, go through handleIntent, which may convert the URL and checks the company id in united
 * builds. It then routes the URL through the module manager.
 */
package com.elberex.view

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.elberex.ElberexApp
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.app.LocaleManager
import com.elberex.core.app.RestartIntent
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.ShareHelperProvider
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.experemental.usecase.invoke
import com.elberex.core.module.ElberexModule
import com.elberex.core.navigation.BlockingMessageShowListener
import com.elberex.core.navigation.controllers.ActionBarNavigationController
import com.elberex.core.navigation.controllers.BlockinMessageShowingController
import com.elberex.core.navigation.controllers.IntercomAlertingController
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.WebUrlConverter
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.blocking_message.BlockingMessageDataStorage
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeChangeType
import com.elberex.core.screens.videoplayer.volume_chahge_manager.VolumeStateChangeManager
import com.elberex.core.services.ElberexApiService
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.LocaleAnalytic
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.utils.MenuUtils
import com.elberex.core.view.LogoController
import com.elberex.event.listener.AccessDeniedListener
import com.elberex.event.listener.BlockingMessageEventListener
import com.elberex.event.listener.CompanyDisabledListener
import com.elberex.event.listener.MaintenanceListener
import com.elberex.event.listener.OutOfMemoryListener
import com.elberex.event.listener.RestartListener
import com.elberex.mobileservice.api.SendPushTokenUseCase
import com.elberex.modules.ExitModuleDescription
import com.elberex.modules.MainModule
import com.elberex.modules.Module
import com.elberex.modules.ModuleManager
import com.elberex.providers.ActivityDependencies
import com.elberex.screens.ScreenModule
import com.elberex.screens.android.app.BaseApplication
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.screens.android.view.ToolbarController
import com.elberex.view.menu.DrawerMenuController
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class MainActivity : ContainerActivity(), AppEventListener {

    /**
     * A single instance is reused: it is added as a navigation operator each time
     * addNavigationOperatorsToModuleRouter runs.
     */
    private val intercomAlertingController = IntercomAlertingController()

    /**
     * Stays null until setupEventListeners runs in onCreate. It is added to the bus in onStart and
     * removed in onStop.
     */
    private var eventListeners: List<AppEventListener>? = null
    /**
     * Set only by setCurrentModule; modules of other types leave it null, so
     * addNavigationOperatorsToModuleRouter then skips assigning a view container.
     */
    private var currentModule: ElberexModule<*, *>? = null
    private val eventBus: AppEventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    private var drawerMenuController: DrawerMenuController? = null
    private var activityService: ElberexApiService? = null
    /**
     * Non-null while the change-company dialog is showing. showChangeCompanyDialog uses it to
     * refuse a second dialog, and the dismiss listener clears it.
     */
    private var changeCompanyDialog: AlertDialog? = null

    /**
     * Lazy so it is first resolved when needed, including from attachBaseContext, which runs
     * before onCreate.
     */
    private val localeManager: LocaleManager by lazy {
        BaseApp.getApplication().assembly.getInstance(LocaleManager::class.java)
    }
    private var authStorage: AuthStorage? = null
    private var originalContext: Context? = null

    private val volumeStateChangeManager: VolumeStateChangeManager = BaseApp
        .getApplication()
        .assembly
        .getInstance(VolumeStateChangeManager:: class.java)

    /**
     * Added to the assembly in onCreate before super.onCreate and removed in onDestroy, so it is
     * registered for the whole life of the activity.
     */
    private val activityDependencies: ActivityDependencies by lazy {
        ActivityDependencies(this)
    }


    private val blockingMessageDataStorage: BlockingMessageDataStorage by lazy {
        BaseApp.getApplication().assembly
            .getInstance(BlockingMessageDataStorage::class.java)
    }

    /**
     * Shared by BlockinMessageShowingController and BlockingMessageEventListener; either path
     * opens the blocking screen only when the storage holds a message.
     */
    private var blockingMessageListener: BlockingMessageShowListener =
        object : BlockingMessageShowListener {
            override fun startBlockingMessageScreen() {
                if (blockingMessageDataStorage.hasBlockingMessage()) {
                    startBlockingMessage()
                }
            }
        }

    private var logoController: LogoController? = null

    override val defaultModuleId: Int
        get() = MainModule.MODULE_ID

    override val layoutResource: Int
        get() {
            return com.elberex.R.layout.activity_container_elberex
        }

    /**
     * The dependency container is added before super.onCreate so it is already in the assembly
     * when the base class starts. setupEventListeners includes the drawer controller only if it is
     * non-null by then.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        BaseApp.getApplication().assembly.addDependencyContainer(activityDependencies)

        super.onCreate(savedInstanceState)

        eventBus.addListener(this)
        authStorage = BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)

        setupExitModule()
        setupEventListeners()
        setupLogoController()

        activityService =
            BaseApp.getApplication().assembly.getInstance(ElberexApiService::class.java)

        // The launch intent goes through onNewIntent, so a deep link at start takes the same path
        // as one delivered later.
        if (intent != null) {
            onNewIntent(intent)
        }


    }

    /**
     * ShareHelperProvider receives the context as passed in, while the activity itself is based on
     * the context returned by localeManager.onAttach.
     */
    override fun attachBaseContext(newBase: Context) {
        originalContext = newBase
        BaseApp.getApplication().assembly.getInstance(ShareHelperProvider::class.java)
            .apply {
                this.setContext(newBase)
            }
        super.attachBaseContext(localeManager.onAttach(newBase))
    }

    /**
     * Builds the drawer controller over the R.id.drawer view with the shared ModuleManager; it
     * stays null until this runs.
     */
    override fun bindView() {
        super.bindView()
        activityContainer = findViewById(R.id.transparent_container)

        drawerMenuController = DrawerMenuController(
            findViewById(R.id.drawer),
            BaseApp.getApplication().assembly.getInstance(ModuleManager::class.java)
        )
    }

    /**
     * Mirrors onResume: the drawer stops listening to FullSyncService while the activity is
     * paused.
     */
    override fun onPause() {
        super.onPause()
        elberexApplication.coreActivityHided()

        BaseApp.getApplication().assembly.getInstance(FullSyncService::class.java).run {
            drawerMenuController?.let {
                this.removeListener(it)
            }
        }
    }

    /**
     * refreshUpdateState runs right after re-adding the drawer listener, so the drawer can pick up
     * sync state that changed while it was not listening.
     */
    override fun onResume() {
        super.onResume()
        elberexApplication.coreActivityShowed()

        BaseApp.getApplication().assembly.getInstance(FullSyncService::class.java).run {
            drawerMenuController?.let {
                this.addListener(it)
                this.refreshUpdateState(it)
            }
        }

        BaseApp.getApplication().assembly.getInstance(LocaleAnalytic::class.java)
            .sendInterfaceLocaleAppliedEvent(
                this,
                localeManager.interfaceLocale
            )
    }

    /**
     * While any volume listener is registered, both ACTION_DOWN and ACTION_UP of a volume key
     * return true, so the system does not handle them. Only ACTION_DOWN notifies. One press gives
     * one notify, and a held key notifies again on each repeated ACTION_DOWN. Other keys, or any
     * key when no one is listening, go to super.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val action: Int = event.action
        // Volume keys are consumed while someone listens for volume changes
        if(volumeStateChangeManager.listeners.isNotEmpty()) {
            return when (event.keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    if (action == KeyEvent.ACTION_DOWN) {
                        volumeStateChangeManager.notify(VolumeChangeType.VOLUME_UP)
                    }
                    true
                }

                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    if (action == KeyEvent.ACTION_DOWN) {
                        volumeStateChangeManager.notify(VolumeChangeType.VOLUME_DOWN)
                    }
                    true
                }
                else -> {
                    super.dispatchKeyEvent(event)
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    private val elberexApplication: ElberexApp
        get() = BaseApp.getApplication() as ElberexApp

    /**
     * Detaches the logo controller and the event bus listener and destroys the drawer before
     * super.onDestroy. The dependency container is removed only after super.onDestroy.
     */
    override fun onDestroy() {
        logoController?.detachActivity()
        eventBus.removeListener(this)
        drawerMenuController?.destroy()
        super.onDestroy()
        BaseApp.getApplication().assembly.removeModule(activityDependencies)
    }

    override fun setCurrentModule(module: ScreenModule<*, *>) {
        // Modules that are not ElberexModule leave currentModule null.
        currentModule = module as? ElberexModule<*, *>
        super.setCurrentModule(module)
    }

    /**
     * On tablets, as given by the is_tablet resource, the company logo is shown; on other devices
     * the logo is hidden.
     */
    private fun setupLogoController() {
        logoController = BaseApp.getApplication().assembly.getInstance(LogoController::class.java)
        logoController?.attachActivity(this)
        if (resources.getBoolean(com.elberex.R.bool.is_tablet)) {
            logoController?.showCompanyLogo()
        } else {
            logoController?.hideLogo()
        }
    }

    private fun lockOrientation() {
        requestedOrientation =
            if (resources.getBoolean(com.elberex.R.bool.is_tablet)) {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_USER
            }
    }


    /**
     * The exit row shows the version from ExitModuleDescription, and tapping it creates a
     * LogoutDialog for this activity.
     */
    private fun setupExitModule() {
        val exitContainerView = findViewById<ViewGroup>(R.id.item_exit)
        val exitModuleDescription = ExitModuleDescription(this)
        exitContainerView.findViewById<TextView>(R.id.item_version).text =
            exitModuleDescription.version
        exitContainerView.setOnClickListener {
            LogoutDialog(this)
        }
    }

    /**
     * Listeners are added before ApplicationOpened is fired, so they receive that event. The
     * last-active report and the push token are then sent on every start.
     */
    override fun onStart() {
        super.onStart()

        eventListeners?.forEach {
            eventBus.addListener(it)
        }

        eventBus.fireEvent(CoreEvents.ApplicationOpened())
        sendLastActivity()
        sendFirebaseToken()
        elberexApplication.coreActivityShowed()
    }

    /**
     * The activity's listeners are detached from this bus before ApplicationClosed is fired on it.
     */
    override fun onStop() {
        elberexApplication.coreActivityHided()
        BaseApp.getApplication().appEventBus.apply {
            eventListeners?.forEach {
                this.removeListener(it)
            }

            this.fireEvent(CoreEvents.ApplicationClosed())
        }
        super.onStop()
    }

    /**
     * Hands the support action bar to the shared ToolbarController after the base class has set it
     * up.
     */
    override fun initActionBar() {
        super.initActionBar()
        elberexApplication.assembly.getInstance(ToolbarController::class.java)
            .setActionBar(supportActionBar)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        MenuUtils.customizeMenuItemsColor(
            menu = menu,
            context = this
        )
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * When the module manager's router is empty, the activity finishes and starts a RestartIntent
     * instead of opening the module.
     */
    override fun initActivityWithModule(module: Module?) {
        if ((this.application as BaseApplication).moduleManager.getRouter().isEmpty()) {
            finish()
            startActivity(
                RestartIntent()
            )
        } else {
            super.initActivityWithModule(module)
        }
    }

    /**
     * The outgoing screen gets its paused and hided callbacks before the new module starts. The
     * drawer selection is updated only when startedModulesCount is exactly 1 after the start.
     */
    override fun startModule(module: ScreenModule<*, *>) {
        if (currentModuleRouter != null && currentModuleRouter.currentScreen != null) {
            currentModuleRouter.callPausedOnCurrentScreen()
            currentModuleRouter.callHidedOnCurrentScreen()
        }

        super.startModule(module)

        if (startedModulesCount == 1) {
            drawerMenuController?.setSelectedModuleId(module.id)
        }
    }

    /**
     * Nothing happens while the current screen is a ContentScreen. Otherwise the router must be a
     * BaseRouter, because the cast is unchecked.
     */
    fun startBlockingMessage() {
        if (currentModuleRouter.currentScreen !is ContentScreen) {
            (currentModuleRouter as BaseRouter).startBlockingMessage()
        }
    }

    /**
     * Both controllers are appended after those added by the base class; the second uses the
     * shared blockingMessageListener.
     */
    override fun addPostNavigationControllerToModuleRouter() {
        super.addPostNavigationControllerToModuleRouter()
        currentModuleRouter.addRouterPostNavigationController(
            ActionBarNavigationController(this)
        )
        currentModuleRouter.addRouterPostNavigationController(
            BlockinMessageShowingController(this@MainActivity.blockingMessageListener)
        )
    }

    /**
     * The newest child of the container becomes the module's view container; for example, with
     * childCount 3, the child at index 2 is used. An empty container gives index -1, and nothing
     * is assigned.
     */
    override fun addNavigationOperatorsToModuleRouter() {
        super.addNavigationOperatorsToModuleRouter()
        currentModuleRouter.addRouterNavigationOperator(intercomAlertingController)

        val index = container.childCount - 1
        if (index >= 0) {
            currentModule?.moduleViewContainer = container.getChildAt(index)
        }
    }

    /**
     * Calls the use case through the imported invoke operator with a null argument.
     */
    private fun sendFirebaseToken() {
        BaseApp.getApplication().assembly.getInstance(SendPushTokenUseCase::class.java)
            .invoke(null)
    }


    /**
     * Listener order is maintenance, then the drawer if already created, then restart, access
     * denied, company disabled, blocking message and out of memory. The last one is given the
     * window's content view.
     */
    private fun setupEventListeners () {
        eventListeners = mutableListOf<AppEventListener>().apply MutableList@ {
            add(
                MaintenanceListener(this@MainActivity)
            )
            addAll(drawerMenuController?.let { listOf(it) } ?: listOf())
            add(RestartListener(this@MainActivity))
            add(AccessDeniedListener(this@MainActivity))
            add(CompanyDisabledListener(this@MainActivity))
            add(
                BlockingMessageEventListener(
                    blockingMessageListener
                )
            )
            add(OutOfMemoryListener(this@MainActivity.findViewById(android.R.id.content)))
        }
    }

    private fun sendLastActivity() {
        activityService?.sendLastActive()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let { handleIntent(it) }
    }

    /**
     * Only one dialog exists at a time. OK fires Logout on the UI thread with the URL plus the
     * query change_company=true, and Cancel only dismisses. Both paths clear changeCompanyDialog
     * through the dismiss listener.
     */
    private fun showChangeCompanyDialog(url: String) {
        if (changeCompanyDialog != null) return

        changeCompanyDialog = MaterialAlertDialogBuilder(this)
            .setMessage(R.string.common_want_to_logout_deeplink_hint_text)
            .setPositiveButton(R.string.common_ok_text_caps) { dialog, _ ->
                dialog.dismiss()
                eventBus.fireEventOnUiThread(CoreEvents.Logout(
                        Url(url)
                            .apply {
                                this.addQuery("change_company", true)
                            }
                            .stringUrl
                    )
                )
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .setOnDismissListener {
                changeCompanyDialog = null
            }.show()
    }

    /**
     * Intents without data are ignored. When the postConvert extra is true, the URL is converted
     * for the minimized-app state, and the extra is removed so the same intent is not converted
     * again if handled later.
     */
    private fun handleIntent(intent: Intent) {
        intent.data?.let {
            val uri = intent.data
            var url = uri.toString()

            val shouldPostConvert = intent.getBooleanExtra("postConvert", false)
            if (shouldPostConvert) {
                url = BaseApp.getApplication().assembly.getInstance(WebUrlConverter::class.java)
                    .convert(url, ApplicationState.MINIMIZED_APP).stringUrl
                intent.removeExtra("postConvert")
            }

            // The current company id is compared with the URL's only in a united build.
            val currentCompanyId:Int = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java)
                .get()

            val isUnitedBuild = BaseApp.getApplication().assembly
                .getNamedInstance(Boolean::class.java, IsUnitedBuild::class.java)

            // In a united build the first path segment carries the company id
            if (isUnitedBuild) {
                val urlCompanyId = Url(url).pathSegments.firstOrNull()?.toIntOrNull()
                if (urlCompanyId == null || urlCompanyId != currentCompanyId) {
                    showChangeCompanyDialog(uri.toString())
                    return
                }
            }

            // The module manager does the routing. Before that, this activity is registered as the
            // container and the toolbar is rebound.
            val router = BaseApp.getApplication().moduleManager

            (application as BaseApplication).containerActivityProvider.set(this)

            BaseApp.getApplication().assembly.getInstance(ToolbarController::class.java).setActionBar(supportActionBar)


            router.route(url)
        }
    }

    /**
     * The activity registers itself on the bus in onCreate, but it ignores every event; the work
     * is done by the separate listeners.
     */
    override fun onEvent(event: AppEvent) = Unit

    /**
     * The activity's resources get the new configuration before super.onConfigurationChanged, so
     * code reached from super already sees the new values.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        resources.configuration.setTo(newConfig)
        super.onConfigurationChanged(newConfig)
    }
}
