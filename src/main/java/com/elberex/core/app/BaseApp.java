package com.elberex.core.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.webkit.WebView;

import com.elberex.core.annotations.ShareNamingRule;
import com.elberex.core.data.user.UserStorage;
import com.elberex.core.di.HeadersInterceptorProvider;
import com.elberex.core.di.InterceptorProvider;
import com.elberex.core.di.ShareHelperProvider;
import com.elberex.core.di.annotations.Configuration;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.di.annotations.MainThread;
import com.elberex.core.events.AndroidAppEventBus;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.formatters.ElberexTimeFormatter;
import com.elberex.core.formatters.TimeFormatter;
import com.elberex.core.module.ModuleRouter;
import com.elberex.core.screens.share_screen.service.ShareContextInteractorService;
import com.elberex.core.screens.share_screen.service.ShareContextInteractorServiceInterface;
import com.elberex.core.screens.share_screen.service.ShareNamingAndroidRule;
import com.elberex.core.services.AndroidKeyValueStore;
import com.elberex.core.services.LocaleRepository;
import com.elberex.core.services.NetworkStateManager;
import com.elberex.core.services.auth.AuthStorage;
import com.elberex.core.services.configuration.ConfigurationDaoProvider;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.core.services.configuration.api.NetworkServicesDependencyContainer;
import com.elberex.core.services.configuration.api.OkHttpService;
import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.core.utils.UserAgentProvider;
import com.elberex.core.view.image.ImageHelper;
import com.elberex.downloadable.NamingRule;
import com.elberex.feather.Provides;
import com.elberex.keyvaluestore.KeyValueStore;
import com.elberex.modules.ModuleManager;
import com.elberex.objectstore.DaoProvider;
import com.elberex.screens.android.app.BaseApplication;
import com.elberex.screens.android.app.modulehandlers.ContainerActivityProvider;
import com.elberex.screens.android.di.AppContext;
import com.elberex.screens.android.screenoptions.Options;
import com.elberex.screens.assembly.Assembly;
import com.elberex.screens.assembly.DependencyContainer;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

public abstract class BaseApp extends BaseApplication {

    private AndroidAppEventBus eventBus;
    private KeyValueStore keyValueStore;
    private LocaleManager localeManager;
    private WeakReference<Context> localeContext = null;

    protected static BaseApp sApplication;

    /** The same instance as getApplication(), for Kotlin callers that read BaseApp.application. */
    public static BaseApp application;

    public static BaseApp getApplication() {
        return sApplication;
    }

    public static <T> T inject(Class<T> c) {
        return getApplication().getAssembly().getInstance(c);
    }

    public static <T> T injectNamed(Class<T> c, Class<? extends Annotation> cl) {
        return getApplication().getAssembly().getNamedInstance(c, cl);
    }

    @Override
    protected void addDependencies(Assembly assembly) {
        super.addDependencies(assembly);

        NetworkServicesDependencyContainer networkServicesDependencyContainer =
                new NetworkServicesDependencyContainer();

        assembly.addDependencyContainer(networkServicesDependencyContainer.get());
    }

    @Override
    protected void initialize() {
        super.initialize();
        // Set after super.initialize so static inject calls made during setup later in this method
        // find this instance.
        sApplication = this;
        application = this;

        if (isOnMainProcess(this)) {
            // A WebView is created and destroyed at once only in the main process, since other
            // processes skip it.
            final WebView cookieSyncWebView = new WebView(this);
            cookieSyncWebView.destroy();
        }

        // Store and locale manager are created before getResources can use localeManager and
        // before the dependency container returns them.
        keyValueStore = new AndroidKeyValueStore(this);
        localeManager = new LocaleManager(keyValueStore);

        try {
            // Updates the security provider through Google Play services; failures are only logged
            // and startup continues.
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

        eventBus = new AndroidAppEventBus(this);

        // Post-create dependencies must be registered before OkHttpService is resolved from the
        // assembly.
        addDependenciesPostCreate(getAssembly());
        Assembly assembly = getAssembly();
        assembly.getInstance(OkHttpService.class).initCustomCertificate();
    }

    private Context requireLocaleContext() {
        // Rebuilds the locale context whenever the weak reference is unset or cleared; until
        // localeManager exists the base context is used.
        if ((this.localeContext == null || this.localeContext.get() == null) &&
            localeManager != null) {
            this.localeContext = new WeakReference<>(localeManager.onAttach(this.getBaseContext()));
        }

        // If the reference was cleared between the check and this read, get() returns null and
        // getResources fails.
        return this.localeContext != null ?
                this.localeContext.get() : this.getBaseContext();

    }

    @Override
    public Resources getResources() {
        return requireLocaleContext().getResources();
    }

    @Override
    protected void createModuleManager() {
        containerActivityProvider = new ContainerActivityProvider();
    }

    @Override
    public ModuleManager getModuleManager() {
        return getAssembly().getInstance(ModuleManager.class);
    }

    protected void addDependenciesPostCreate(Assembly assembly) {
        assembly.addDependencyContainer(new DependencyContainer() {
            @Singleton
            @Provides
            public ModuleManager provideModuleManager() {
                return new ModuleRouter();
            }

            @Provides
            public KeyValueStore providesKeyValueStore() {
                return keyValueStore;
            }

            @Provides
            @AppContext
            public Context providesAppContext() {
                return BaseApp.this;
            }

            @Singleton
            @Provides
            public LocaleRepository localeRepository(
                    ConfigurationManager configurationManager
            ) {
                return new LocaleRepository(
                    configurationManager, localeManager
                );
            }

            @Inject
            @Provides
            public InterceptorProvider providesInterceptors(AuthStorage authStorage,
                                                            UserAgentProvider userAgent,
                                                            LocaleRepository localeRepository) {
                return new HeadersInterceptorProvider(authStorage, userAgent.getUserAgent(), localeRepository);
            }

            @Configuration
            @Provides
            @Singleton
            public DaoProvider provideDaoProvider(@AppContext Context context){
                return new ConfigurationDaoProvider(context);
            }

            @Provides
            public Scheduler provideMainSheduler(){
                return AndroidSchedulers.mainThread();
            }

            @Singleton
            @Provides
            public NetworkStateProvider provideNetworkStateProvider(@AppContext Context context){
                return new NetworkStateManager(context);
            }

            @Singleton
            @Provides
            public UserStorage provideUserStorage() {
                return new UserStorage();
            }

            @Provides
            public AppEventBus provideAppEventBus() {
                return eventBus;
            }

            @Provides
            Options providesScreenOptions(@IsTablet boolean isTablet) {
                Options options = new Options();
                options.setKeepScreenOn(false);
                options.setHasActionBar(true);
                options.setLockNavigationDrawer(false);

                return options;
            }

            @MainThread
            @Provides
            public Scheduler mainThread(){
                return AndroidSchedulers.mainThread();
            }

            @Provides
            public ImageHelper provideImageHelper(@AppContext Context context) {
                return new ImageHelper(context);
            }

            @Singleton
            @Provides
            public ShareHelperProvider providesShareHelperProvider() {
                return new ShareHelperProvider();
            }

            @Provides
            TimeFormatter providesTimeFormatter(@AppContext Context context) {
                return new ElberexTimeFormatter(context.getResources());
            }

            @Singleton
            @Provides
            public ShareContextInteractorServiceInterface providesContextService(
                    @AppContext Context context,
                    ShareHelperProvider shareHelperProvider
            ) {
                return new ShareContextInteractorService(context, shareHelperProvider);
            }

            @ShareNamingRule
            @Provides
            public NamingRule provideNamingRule(@AppContext Context context) {
                return new ShareNamingAndroidRule(context);
            }

            @Singleton
            @Provides
            public LocaleManager provideLocaleManager() {
                return localeManager;
            }
        });
    }

    public AndroidAppEventBus getAppEventBus() {
        return eventBus;
    }

    /**
     * True only if a running process has this process's pid and is named exactly the package name;
     * a null process list gives false.
     */
    private boolean isOnMainProcess(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                boolean foreground = processInfo.pid == android.os.Process.myPid();
                boolean mainProcess = context.getPackageName().equals(processInfo.processName);
                if (foreground && mainProcess) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isApplicationRestartNeeded () {
        return false;
    }
}
