/*
 * The application base keeps one static instance that BaseApp.inject and the other companion
 * lookups resolve through its assembly. Bindings are registered in two phases: addDependencies
 * adds the network services container, and initialize later calls addDependenciesPostCreate for
 * the app-wide bindings. Startup in initialize runs in a fixed order: publish the instance, create
 * and destroy a WebView in the main process, build the key-value store and LocaleManager, install
 * the security provider, create the event bus, register the post-create bindings, then set up the
 * OkHttp certificate. getResources is routed through a locale context that LocaleManager builds
 * and a weak reference caches.
 */
package com.elberex.core.app

import android.app.ActivityManager
import android.content.Context
import android.content.res.Resources
import android.webkit.WebView
import com.elberex.core.annotations.ShareNamingRule
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.HeadersInterceptorProvider
import com.elberex.core.di.InterceptorProvider
import com.elberex.core.di.ShareHelperProvider
import com.elberex.core.di.annotations.Configuration
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.events.AndroidAppEventBus
import com.elberex.core.events.AppEventBus
import com.elberex.core.formatters.ElberexTimeFormatter
import com.elberex.core.formatters.TimeFormatter
import com.elberex.core.module.ModuleRouter
import com.elberex.core.screens.share_screen.service.ShareContextInteractorService
import com.elberex.core.screens.share_screen.service.ShareContextInteractorServiceInterface
import com.elberex.core.screens.share_screen.service.ShareNamingAndroidRule
import com.elberex.core.services.AndroidKeyValueStore
import com.elberex.core.services.LocaleRepository
import com.elberex.core.services.NetworkStateManager
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.api.NetworkServicesDependencyContainer
import com.elberex.core.services.configuration.api.OkHttpService
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.utils.UserAgentProvider
import com.elberex.core.view.image.ImageHelper
import com.elberex.downloadable.NamingRule
import com.elberex.feather.Provides
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.modules.ModuleManager
import com.elberex.objectstore.DaoProvider
import com.elberex.screens.android.app.BaseApplication
import com.elberex.screens.android.app.modulehandlers.ContainerActivityProvider
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.android.screenoptions.Options
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.ref.WeakReference
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Subclasses can override addDependenciesPostCreate to change the bindings and
 * isApplicationRestartNeeded to report that a restart is needed.
 */
abstract class BaseApp : BaseApplication() {

    /**
     * These are lateinit and set in initialize; appEventBus, provideAppEventBus and
     * providesKeyValueStore throw if they are read before then.
     */
    private lateinit var eventBus: AndroidAppEventBus
    private lateinit var keyValueStore: KeyValueStore
    /**
     * Null until initialize creates it; until then requireLocaleContext falls back to the base
     * context, and providers using localeManager!! would throw.
     */
    private var localeManager: LocaleManager? = null
    /**
     * Held weakly so the locale context can be collected; requireLocaleContext rebuilds it when
     * that happens.
     */
    private var localeContext: WeakReference<Context>? = null

    companion object {
        /**
         * Null before initialize, so getApplication, application, inject and injectNamed throw
         * NullPointerException if they are called earlier.
         */
        private var sApplication: BaseApp? = null

        @JvmStatic
        fun getApplication(): BaseApp = sApplication!!

        /** The same instance for Kotlin callers that read it as a property. */
        @get:JvmName("application")
        @JvmStatic
        val application: BaseApp
            get() = sApplication!!

        @JvmStatic
        fun <T> inject(cls: Class<T>): T = getApplication().assembly.getInstance(cls)

        /**
         * Like inject, but selects the binding marked by a qualifier annotation, for example
         * NamingRule under ShareNamingRule.
         */
        @JvmStatic
        fun <T> injectNamed(cls: Class<T>, qualifierCls: Class<out Annotation>): T = getApplication().assembly.getNamedInstance(cls, qualifierCls)
    }

    /**
     * Adds the container returned by NetworkServicesDependencyContainer.get on top of the bindings
     * from super.
     */
    override fun addDependencies(assembly: Assembly) {
        super.addDependencies(assembly)

        val networkServicesDependencyContainer = NetworkServicesDependencyContainer()

        assembly.addDependencyContainer(networkServicesDependencyContainer.get())
    }

    override fun initialize() {
        super.initialize()
        // Set after super.initialize so static inject calls made during setup later in this method
        // find this instance.
        sApplication = this

        if (isOnMainProcess(this)) {
            // A WebView is created and destroyed at once only in the main process, since other
            // processes skip it.
            val cookieSyncWebView = WebView(this)
            cookieSyncWebView.destroy()
        }

        // Store and locale manager are created before getResources can use localeManager and
        // before the dependency container returns them.
        keyValueStore = AndroidKeyValueStore(this)
        // LocaleManager takes the store built on the line above, so these two lines cannot be
        // swapped.
        localeManager = LocaleManager(keyValueStore)

        try {
            // Updates the security provider through Google Play services; failures are only logged
            // and startup continues.
            ProviderInstaller.installIfNeeded(this)
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        }

        // Must exist before addDependenciesPostCreate, because provideAppEventBus returns this
        // field.
        eventBus = AndroidAppEventBus(this)

        // Post-create dependencies must be registered before OkHttpService is resolved from the
        // assembly.
        addDependenciesPostCreate(assembly)
        val assembly = assembly
        assembly.getInstance(OkHttpService::class.java).initCustomCertificate()
    }

    /**
     * The return type is nullable, but getResources asserts it with !!.
     */
    private fun requireLocaleContext(): Context? {
        // Rebuilds the locale context whenever the weak reference is unset or cleared; until
        // localeManager exists the base context is used.
        var context: Context? = this.localeContext?.get()
        // For example, after the weak reference is cleared, get returns null, so a new locale
        // context is built from baseContext and cached again.
        if (context == null &&
            localeManager != null) {
            context = localeManager!!.onAttach(this.baseContext)
            this.localeContext = WeakReference(context)
        }

        // The local variable keeps the context strongly reachable until it is returned.
        return context ?: this.baseContext
    }

    /**
     * Any resource lookup on the application object takes this path, so strings and dimensions
     * follow the locale that LocaleManager applies.
     */
    override fun getResources(): Resources {
        return requireLocaleContext()!!.resources
    }

    /**
     * Only creates the container activity provider; the module manager is resolved from the
     * assembly binding further down.
     */
    override fun createModuleManager() {
        containerActivityProvider = ContainerActivityProvider()
    }

    /**
     * Resolved on each read; the Singleton binding makes every read return the same ModuleRouter.
     */
    override val moduleManager: ModuleManager
        get() = assembly.getInstance(ModuleManager::class.java)

    /**
     * A subclass that overrides this without calling super loses every binding declared in this
     * container.
     */
    protected open fun addDependenciesPostCreate(assembly: Assembly) {
        assembly.addDependencyContainer(object : DependencyContainer {
            @Singleton
            @Provides
            fun provideModuleManager(): ModuleManager {
                return ModuleRouter()
            }

            @Provides
            fun providesKeyValueStore(): KeyValueStore {
                return keyValueStore
            }

            // The application itself, under the AppContext qualifier; the other providers here
            // that take a context receive this one.
            @Provides
            @AppContext
            fun providesAppContext(): Context {
                return this@BaseApp
            }

            // ConfigurationManager comes from the assembly; localeManager!! needs initialize to
            // have created the manager, which happens before this container is added.
            @Singleton
            @Provides
            fun localeRepository(
                    configurationManager: ConfigurationManager
            ): LocaleRepository {
                return LocaleRepository(
                    configurationManager, localeManager!!
                )
            }

            // This binding is not a singleton, so each resolution builds a new
            // HeadersInterceptorProvider and reads the user-agent string at that moment.
            @Inject
            @Provides
            fun providesInterceptors(authStorage: AuthStorage,
                                     userAgent: UserAgentProvider,
                                     localeRepository: LocaleRepository): InterceptorProvider {
                return HeadersInterceptorProvider(authStorage, userAgent.getUserAgent(), localeRepository)
            }

            // The Configuration qualifier keeps this DaoProvider apart from unqualified
            // DaoProvider bindings.
            @Configuration
            @Provides
            @Singleton
            fun provideDaoProvider(@AppContext context: Context): DaoProvider {
                return ConfigurationDaoProvider(context)
            }

            // The unqualified Scheduler binding; mainThread below returns the same scheduler under
            // the MainThread qualifier.
            @Provides
            fun provideMainSheduler(): Scheduler {
                return AndroidSchedulers.mainThread()
            }

            @Singleton
            @Provides
            fun provideNetworkStateProvider(@AppContext context: Context): NetworkStateProvider {
                return NetworkStateManager(context)
            }

            @Singleton
            @Provides
            fun provideUserStorage(): UserStorage {
                return UserStorage()
            }

            @Provides
            fun provideAppEventBus(): AppEventBus {
                return eventBus
            }

            // The default screen options: keep-screen-on disabled, an action bar shown, and the
            // navigation drawer left unlocked.
            @Provides
            fun providesScreenOptions(@IsTablet isTablet: Boolean): Options {
                val options = Options()
                options.setKeepScreenOn(false)
                options.setHasActionBar(true)
                options.setLockNavigationDrawer(false)

                return options
            }

            @MainThread
            @Provides
            fun mainThread(): Scheduler {
                return AndroidSchedulers.mainThread()
            }

            @Provides
            fun provideImageHelper(@AppContext context: Context): ImageHelper {
                return ImageHelper(context)
            }

            @Singleton
            @Provides
            fun providesShareHelperProvider(): ShareHelperProvider {
                return ShareHelperProvider()
            }

            // The context here is the application, so context.resources goes through the
            // overridden getResources and the formatter uses the locale context.
            @Provides
            fun providesTimeFormatter(@AppContext context: Context): TimeFormatter {
                return ElberexTimeFormatter(context.resources)
            }

            // As singletons, this service and ShareHelperProvider are each created only once, so
            // the service always holds the one shared helper.
            @Singleton
            @Provides
            fun providesContextService(
                    @AppContext context: Context,
                    shareHelperProvider: ShareHelperProvider
            ): ShareContextInteractorServiceInterface {
                return ShareContextInteractorService(context, shareHelperProvider)
            }

            // Bound under ShareNamingRule, so it is read with injectNamed(NamingRule::class.java,
            // ShareNamingRule::class.java).
            @ShareNamingRule
            @Provides
            fun provideNamingRule(@AppContext context: Context): NamingRule {
                return ShareNamingAndroidRule(context)
            }

            // Returns the same LocaleManager that getResources and LocaleRepository use.
            @Singleton
            @Provides
            fun provideLocaleManager(): LocaleManager {
                return localeManager!!
            }
        })
    }

    /**
     * Throws if it is read before initialize assigns eventBus.
     */
    val appEventBus: AndroidAppEventBus
        get() = eventBus

    /**
     * True only if a running process has this process's pid and is named exactly the package name;
     * a null process list gives false.
     */
    private fun isOnMainProcess(context: Context): Boolean {
        val activityManager = context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfos = activityManager.runningAppProcesses
        if (processInfos != null) {
            for (processInfo in processInfos) {
                // Matching by pid means only this process's own entry can satisfy the test.
                val foreground = processInfo.pid == android.os.Process.myPid()
                // Secondary processes of the app are named as the package followed by a colon
                // suffix, so they fail this exact comparison.
                val mainProcess = context.packageName == processInfo.processName
                if (foreground && mainProcess) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * An open hook; this base implementation always answers false.
     */
    open fun isApplicationRestartNeeded(): Boolean {
        return false
    }
}
