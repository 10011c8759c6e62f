/*
 * Application class that builds the dependency assembly and, at start, sets up download progress
 * listeners, notification channels, configuration listeners, background scheduling and emoji
 * support, then listens on the app event bus. Access-code and update events become screens on the
 * front module's router, and a logout event runs the logout use case, relaunches through a restart
 * intent and ends the process. startAppFromDeeplink decides where an incoming link goes: into a
 * signed-in module stack already in memory, to a MainActivity still alive in a task, or through
 * the base launch path. The link is either converted with WebUrlConverter right here or handed on
 * raw under the postConvert extra. isCoreActivityVisible, changed only through coreActivityShowed
 * and coreActivityHided, together with the running task list, steers that choice.
 */
package com.elberex

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.emoji.bundled.BundledEmojiCompatConfig
import androidx.emoji.text.EmojiCompat
import androidx.multidex.MultiDex
import androidx.work.Configuration
import com.elberex.auth_api.usecase.LogoutUseCase
import com.elberex.complain_api.NotificationFeatureApi
import com.elberex.complain_api.data.NotificationRepository
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.app.RestartIntent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.experemental.usecase.invoke
import com.elberex.core.experemental.usecase.onComplete
import com.elberex.core.features.locale.LocaleFeature
import com.elberex.core.module.ElberexModule
import com.elberex.core.module.accesscode.api.AccessLogError
import com.elberex.core.module.accesscode.modules.screens.AccessCodeScreen
import com.elberex.core.module.accesscode.modules.screens.AccessCodeScreenArguments
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.WebUrlConverter
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.MainModuleArguments
import com.elberex.core.screens.blocking_message.BlockingMessageScreen
import com.elberex.core.services.RestartImportantDataStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.listeners.IntercomConfigurationListener
import com.elberex.core.services.configuration.listeners.MyTeamAccessConfigurationListener
import com.elberex.core.services.configuration.listeners.SupportServicesConfigurationListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.utils.DeeplinkProcessing
import com.elberex.dependencies.MobileServicesDependencyContainer
import com.elberex.downloadable.ProgressListener
import com.elberex.mobileservice.api.InitMobileServiceUseCase
import com.elberex.modules.ElberexLegacyModuleFactory
import com.elberex.modules.MainModule
import com.elberex.modules.Module
import com.elberex.modules.ModuleArguments
import com.elberex.providers.ApplicationDependenciesProvider
import com.elberex.providers.DependenciesProvider
import com.elberex.providers.FeatureModules
import com.elberex.screens.assembly.Assembly
import com.elberex.services.DownloadServiceProvider
import com.elberex.services.DownloadsProgressListener
import com.elberex.services.NotificationDownloadProgressListener
import com.elberex.services.WorkManagerScheduler
import com.elberex.view.MainActivity
import com.google.gson.internal.LinkedTreeMap
import kotlin.system.exitProcess

class ElberexApp : BaseApp(), AppEventListener, Configuration.Provider {

    companion object {
        /**
         * Intent extra set to true on each path in startAppFromDeeplink that hands a link on
         * without converting it with WebUrlConverter here.
         */
        const val POST_CONVERT = "postConvert"
    }

    /**
     * Read by startAppFromDeeplink to decide whether a link can be converted and routed straight
     * into the live module stack.
     */
    var isCoreActivityVisible = false
        private set

    override val startModuleId: Int
        get() = ElberexLegacyModuleFactory.AUTH_MODULE_ID

    /**
     * Given to WorkManager through Configuration.Provider, so only error-level WorkManager log
     * messages are emitted.
     */
    private val workManagerConfiguration: Configuration = Configuration.Builder()
        .setMinimumLoggingLevel(android.util.Log.ERROR)
        .build()

    override fun initialize() {
        super.initialize()
        initDownloads()
        initServices()
        // From here on onEvent receives access-code, update and logout events.
        appEventBus.addListener(this)
        val complainRepository = BaseApp.getApplication().assembly.getInstance<NotificationFeatureApi>(NotificationFeatureApi::class.java)
            .getComplainRepository()
        // Channels keyed by the package name and by "downloads" are removed before
        // "default_channel" is added, so of these three only the default one remains after start.
        complainRepository.removeChannel(packageName)
        complainRepository.removeChannel("downloads")
        complainRepository.addChannel(
            "default_channel", getString(R.string.app_setting_setting_notifications_text)
        )
        val configuratioManager = BaseApp.getApplication().assembly.getInstance<ConfigurationManager>(ConfigurationManager::class.java)
        configuratioManager.addOnConfigurationChangeListener(SupportServicesConfigurationListener())
        configuratioManager.addOnConfigurationChangeListener(IntercomConfigurationListener())
        configuratioManager.addOnConfigurationChangeListener(MyTeamAccessConfigurationListener())

        // Only when offline are the listeners registered above notified at once, with whatever
        // configuration the manager currently holds; when connected no notification is sent from
        // here.
        if (!BaseApp.getApplication().assembly.getInstance<NetworkStateProvider>(NetworkStateProvider::class.java).isConnected) {
            configuratioManager.notifyConfigurationChanged()
        }
        WorkManagerScheduler().schedule()
        EmojiCompat.init(BundledEmojiCompatConfig(this))
    }

    private fun initServices() {
        // Runs the mobile-service setup use case with no input; its result is not observed here.
        BaseApp.getApplication().assembly.getInstance<InitMobileServiceUseCase>(InitMobileServiceUseCase::class.java).invoke(Unit)
    }

    override fun onEvent(event: AppEvent) {
        // Events are acted on only when the current item is an ElberexModule with a BaseRouter;
        // otherwise they are ignored.
        val currentItem = moduleManager.router.currentItem
        if (event is CoreEvents.AccessCodeNeeded) {
            if (currentItem is ElberexModule<*, *>) {
                val router = currentItem.router
                if (router is BaseRouter) {
                    // The error log is either an AccessLogError, matched by exact class, or
                    // otherwise cast to a Gson LinkedTreeMap, in which Gson stores JSON numbers as
                    // Doubles.
                    if (event.errorLog!!.javaClass == AccessLogError::class.java) {
                        val errorLog = event.errorLog as AccessLogError
                        router.startAccessNeededScreen(
                            AccessCodeScreenArguments(errorLog.attempts,
                                errorLog.expires_in)
                        )
                    } else {
                        val errorLog =
                            event.errorLog as LinkedTreeMap<String, Double>
                        // Missing keys default to 0 and values are truncated to Int, so
                        // {"attempts": 3.0} with no expires_in gives AccessCodeScreenArguments(3,
                        // 0).
                        router.startAccessNeededScreen(
                            AccessCodeScreenArguments(
                                (if (errorLog!!["attempts"] != null) errorLog!!["attempts"]!! else 0).toInt(),
                                (if (errorLog!!["expires_in"] != null) errorLog!!["expires_in"]!! else 0).toInt()
                            )
                        )
                    }
                }
            }
        } else if (event is CoreEvents.NeedUpdateApplication) {
            if (currentItem is ElberexModule<*, *>) {
                val router = currentItem.router
                if (router is BaseRouter) {
                    router.startUpdateScreen()
                }
            }
        }else if (event is CoreEvents.Logout) {
            // Unlike the other events, logout does not depend on which module is in front.
            logout(event.deeplink)
        }

    }

    /**
     * Once the logout use case completes, a restart intent carrying the optional deeplink is
     * started and the process exits with status 0, so nothing held in memory by the old session
     * carries over.
     */
    private fun logout(deeplink: String?) {
        BaseApp.getApplication().assembly.getInstance<LogoutUseCase>(LogoutUseCase::class.java).invoke(Unit)
            .onComplete {
                startActivity(RestartIntent(deeplink))
                exitProcess(0)
            }
    }


    /**
     * The listeners are attached inside the init callback, to the service instance handed to it,
     * with the notification listener added before the plain one.
     */
    private fun initDownloads() {
        val downloadServiceProvider = inject(DownloadServiceProvider::class.java)
        downloadServiceProvider.init { service ->
            val notificationDownloadProgressListener: ProgressListener =
                NotificationDownloadProgressListener(
                    this@ElberexApp,
                    BaseApp.getApplication().assembly.getInstance<ConfigurationManager>(ConfigurationManager::class.java)!!,
                    BaseApp.getApplication().assembly.getInstance<NotificationRepository>(NotificationRepository::class.java)!!
                )

            service.addProgressListener(notificationDownloadProgressListener)
            val downloadsProgressListener: ProgressListener = DownloadsProgressListener()
            service.addProgressListener(downloadsProgressListener)
        }
    }

    override fun startAppFromDeeplink(launcherActivity: Activity) {
        val intent = launcherActivity.intent
        // A non-empty position saved before an update replaces the launcher's own link, so the app
        // reopens at that link; the storage must return a non-null value.
        val position = BaseApp.getApplication().assembly.getInstance<RestartImportantDataStorage>(RestartImportantDataStorage::class.java).currentPositionBeforeUpdate!!
        if (position.isNotEmpty()) {
            intent.data = Uri.parse(position)
        }
        // With no link at all, the base launch at the end runs unchanged.
        if (intent.dataString != null) {
            if (isLoggedIn()) {
                // While the sign-in module is in front, at any of its steps, no configuration is loaded yet: the
                // step stays in front and the sign-in path takes the link, marked postConvert, once the sign-in
                // ends (ElberexAuthRouter). An access-code screen in front of another module stays in front too.
                val current = moduleManager.router?.currentItem
                if (current?.id == ElberexLegacyModuleFactory.AUTH_MODULE_ID) {
                    intent.putExtra(POST_CONVERT, true)
                    (current as Module).arguments = getModuleArguments(intent)
                    launcherActivity.finish()
                    return
                }
                // In this case the link is not routed anywhere; the launcher just closes.
                if ((current as? ElberexModule<*, *>)?.router?.currentScreen is AccessCodeScreen) {
                    launcherActivity.finish()
                    return
                }
                BaseApp.getApplication().assembly.getInstance<DeeplinkProcessing>(DeeplinkProcessing::class.java).runDeeplinkProcessing()
                // Dismiss a blocking message screen so the deeplink target can be shown
                moduleManager.router?.currentItem?.let {
                    (it as? ElberexModule<*, *>)?.router?.currentScreen?.let{ screen ->
                        if(screen is BlockingMessageScreen){
                            screen.setCanGoBack(true)
                            screen.getPresenter().back()
                        }
                    }
                }
                // Used only by the cold-start branch below, which tells the base launch to open
                // the main module.
                val moduleId = MainModule.MODULE_ID
                val launcherIntent = launcherActivity.intent
                val launcherData = launcherIntent.data
                if (launcherData != null) {

                    val mainStringUrl = launcherData.toString()
                    val webUrlConverter = inject(WebUrlConverter::class.java)
                    // Three cases: with the core activity visible, the link is converted as for an
                    // open app and routed in place; with MainActivity alive in a task but hidden,
                    // it is brought back with CLEAR_TOP, carrying the raw link and postConvert;
                    // otherwise the base launch starts the main module with the raw link.
                    if (isCoreActivityVisible) {
                        val module = webUrlConverter.convert(mainStringUrl, ApplicationState.OPENED_APP)
                        moduleManager.route(module.stringUrl)
                    } else if (isActivityRunning(MainActivity::class.java)) {
                        val newIntent = Intent(this, MainActivity::class.java)
                        newIntent.data = Uri.parse(mainStringUrl)
                        newIntent.putExtra(POST_CONVERT, true)
                        newIntent.action = Intent.ACTION_VIEW
                        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        launcherActivity.startActivity(newIntent)
                    } else {
                        launcherIntent.putExtra("module_id", moduleId)
                        launcherIntent.putExtra(POST_CONVERT, true)
                        launcherIntent.data = Uri.parse(mainStringUrl)
                        launcherActivity.intent = launcherIntent
                        super.startAppFromDeeplink(launcherActivity)
                    }
                }
                // Every signed-in path finishes the launcher here, so the base launch at the end
                // of the method is never reached for them.
                launcherActivity.finish()
                return
            } else {
                // Signed out: a united build passes the raw link on with postConvert, while other
                // builds convert it now as for a killed app and store the converted URL back in
                // the intent; both then fall through to the base launch.
                if (BaseApp.getApplication().assembly.getNamedInstance<Boolean>(Boolean::class.java, IsUnitedBuild::class.java)) {
                    if (intent.data != null) {
                        intent.putExtra(POST_CONVERT, true)
                        launcherActivity.intent = intent
                    }
                } else {
                    if (intent.data != null) {
                        val mainStringUrl = intent.data.toString()
                        intent.data = Uri.parse(inject(WebUrlConverter::class.java).convert(mainStringUrl, ApplicationState.KILLED_APP).stringUrl)
                        launcherActivity.intent = intent
                    }
                }

            }
        }
        super.startAppFromDeeplink(launcherActivity)
    }

    /**
     * The module name is the second path segment of the link, or "dashboard" when there are fewer
     * than two; for example, segments ["app", "chat", "5"] give "chat" and ["app"] gives
     * "dashboard". With no intent or no link, the base class's arguments for null are returned.
     */
    override fun getModuleArguments(intent: Intent?): ModuleArguments {
        intent?.let{
            val stringUrl = it.data?.toString()

            if (stringUrl != null) {
                val url = Url(stringUrl)
                val pathSegments = url.pathSegments
                val moduleName = if (pathSegments.size > 1) pathSegments[1] else "dashboard"
                return MainModuleArguments(moduleName, url.stringUrl, it)
            }
        }
        return super.getModuleArguments(null)
    }

    /**
     * The app's own containers are registered after the base class's, in this order, with the
     * application-level provider receiving this app.
     */
    override fun addDependencies(assembly: Assembly) {
        super.addDependencies(assembly)
        assembly.addDependencyContainer(ApplicationDependenciesProvider(this).get())
        assembly.addDependencyContainer(DependenciesProvider().get())
        assembly.addDependencyContainer(MobileServicesDependencyContainer().get())
        assembly.addDependencyContainer(FeatureModules())
        assembly.addDependencyContainer(LocaleFeature.Companion)
    }

    fun coreActivityHided() {
        isCoreActivityVisible = false
    }

    fun coreActivityShowed() {
        isCoreActivityVisible = true
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installing MultiDex right after the base context is attached lets app code load classes
        // from secondary dex files on platforms without native multidex.
        MultiDex.install(this)
    }

    override fun getWorkManagerConfiguration(): Configuration {
        return workManagerConfiguration
    }

    /**
     * In a united build a user counts as signed in only if the current configuration also has a
     * branding company id; other builds rely on UserStorage alone. For example, a stored session
     * with no branding yet gives false in a united build.
     */
    private fun isLoggedIn(): Boolean {
        val userStorage = BaseApp.getApplication().assembly.getInstance<UserStorage>(UserStorage::class.java)
        return if (BaseApp.getApplication().assembly.getNamedInstance<Boolean>(
                Boolean::class.java,
                IsUnitedBuild::class.java
            )
        )
            BaseApp.getApplication().assembly.getInstance<ConfigurationManager>(ConfigurationManager::class.java)
                .configuration.branding?.companyId != null && userStorage.isLoggedIn()
        else userStorage.isLoggedIn()
    }

    /**
     * Looks for a task whose root activity is the given class, using getRunningTasks before
     * Android M and the app's own appTasks from M on. A missing ActivityManager gives false, and
     * any exception is printed and also gives false.
     */
    private fun isActivityRunning(activity: Class<out Activity>): Boolean {
        try {
            val manager: ActivityManager? = getSystemService(ACTIVITY_SERVICE) as? ActivityManager
            if (manager != null) {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                    for (task in manager.getRunningTasks(Int.MAX_VALUE)) {
                        if (task.baseActivity?.className == activity.name) {
                            return true
                        }
                    }
                } else {
                    for (task in manager.appTasks) {
                        if (task.taskInfo?.baseActivity?.className == activity.name) {
                            return true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    override fun onTerminate() {
        super.onTerminate()
        BaseApp.getApplication().assembly.getInstance<VideoConferenceProvider>(VideoConferenceProvider::class.java).getVideoConference().stopWork()
    }
}
