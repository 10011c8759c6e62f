/*
 * Keeps the current company configuration and its module list in memory, loading them from the
 * configuration API and storing them through the configuration and modules providers.
 * updateConfiguration and updateModules fetch from the server and pass the modules through
 * setupModules, which rewrites the competencies and evaluations entries. They then store the
 * result and call notifyConfigurationChanged, which caches the bean in lastConfigurationBean and
 * informs every registered listener. All read methods go through getConfiguration. It returns the
 * cached bean, or loads the last stored one when nothing is cached. When the server reports an
 * error, the stored configuration is still republished to listeners before a CodeException is
 * thrown.
 */
package com.elberex.core.services.configuration

import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.lazyInject
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.CodeException
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.api.ConfigurationApiService
import com.elberex.core.services.configuration.api.OkHttpService
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.keyvaluestore.KeyValueStore
import java.sql.SQLException
import javax.inject.Singleton

@Singleton
class ConfigurationManager {

    private val configurationProvider: ConfigurationProvider by lazyInject()
    private val modulesProvider: ModulesProvider by lazyInject()
    private val apiService: ConfigurationApiService by lazyInject()
    private val companyId: CompanyIdProvider by lazyInject()
    private val moduleDescriptionProvider: ModuleDescriptionProvider by lazyInject()
    private val keyValueStore: KeyValueStore by lazyInject()
    private val eventBus: AppEventBus by lazyInject()

    @Suppress("Detekt.ComplexMethod")

    private val listeners: MutableList<ConfigurationChangeListener> = mutableListOf()

    /**
     * Set during construction by getConfiguration. The cache is still null at that point, so the
     * stored configuration is loaded, and the listener list is empty, so no one is notified.
     */
    private var lastConfigurationBean: ConfigurationBean? = getConfiguration()

    /**
     * Read once from the assembly. Only deleteConfiguration uses it, to decide whether the cache
     * is cleared as well.
     */
    private val isUnitedBuild = BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsUnitedBuild::class.java)

    /**
     * AccessCodeSkip fires as soon as the response arrives, on every path. AccessCodeScreenExit
     * fires only when no error was returned, even if success was null and nothing was stored. On
     * the error path, the last stored configuration is republished before the throw.
     */
    suspend fun updateConfiguration(companyId: Int) {
        val response = apiService.updateConfig(companyId)
        eventBus.fireEvent(CoreEvents.AccessCodeSkip())
        val error = response.error
        if (error == null) {
            val config = response.success
            if (config != null) {
                val bean = ConfigurationBean(companyId, config)
                // Stored modules are sorted before setupModules runs. setupModules keeps input
                // order, inserting any evaluations substitute just ahead of its competencies
                // entry.
                bean.modules = setupModules(modulesProvider.getList().sortedBy { it.order })
                configurationProvider.addObject(bean)
                notifyConfigurationChanged(bean)
                BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java).setCurrentCompanyId(companyId)
                // Uses the bean's timeout, or OkHttpService.DEFAULT_TIMEOUT_SECONDS when the bean
                // has none.
                keyValueStore.setInt("api_timeout", bean.getApiTimeout() ?: OkHttpService.DEFAULT_TIMEOUT_SECONDS)
            }
        } else {
            // Reads the provider's stored configuration, not lastConfigurationBean.
            val bean = configurationProvider.lastConfiguration
            bean.modules = setupModules(modulesProvider.getList().sortedBy { it.order })
            notifyConfigurationChanged(bean)
            throw CodeException(error.code, error.message)
        }
        eventBus.fireEvent(CoreEvents.AccessCodeScreenExit())
    }

    suspend fun updateConfiguration() {
        updateConfiguration(companyId.get())
    }

    suspend fun updateModules() {
        // The bean is taken before the request, so every path below updates and republishes this
        // same object.
        val bean = getConfiguration()
        try {
            val response = apiService.getModules()
            val error = response.error
            if (error != null) {
                // Here sorting happens after setupModules, unlike in updateConfiguration.
                bean.modules = setupModules(modulesProvider.getList()).sortedBy { it.order }
                notifyConfigurationChanged(bean)
                throw CodeException(error.code, error.message)
            }
            response.success?.let { modules ->
                val list = modules.map { ConfigurationModule(it) }
                val configModules = setupModules(list)
                // Deleting first makes the server list replace the stored one rather than merge
                // with it. The stored copy is the unsorted setupModules output.
                modulesProvider.deleteAll()
                modulesProvider.addList(configModules)
                bean.modules = configModules.sortedBy { it.order }
            }
        } catch (error: Throwable) {
            // Only server-reported errors are propagated; other failures keep the current configuration
            if (error is CodeException) {
                // Only CodeException escapes. Any other failure is swallowed, and the bean keeps
                // its previous modules.
                throw error
            }
        } finally {
            // Runs on every path, including after the rethrow. A null success therefore still
            // republishes the unchanged bean.
            notifyConfigurationChanged(bean)
        }
    }

    suspend fun getCompanyIdByDomain(domain: String): Int {
        val response = apiService.getBranding(domain)
        val error = response.error
        if (error != null) {
            throw CodeException(error.code, error.message)
        }
        val result = response.success?.companyId
        // A missing success body and a missing companyId both end up here.
        return result ?: throw IllegalStateException("domain $domain is wrong")
    }

    // Competencies are shown through the evaluations module: either a substitute evaluations module
    // is added, or a disabled evaluations module takes over the competencies availability.
    private suspend fun setupModules(modules: List<ConfigurationModule>): List<ConfigurationModule> {
        val result = mutableListOf<ConfigurationModule>()
        // Example: [competencies id 5, dashboard] with no evaluations entry becomes [evaluations
        // id 5, competencies id 5, dashboard]. The competencies entry is still added at the end of
        // the loop.
        for (it in modules) {
            if (it.type == "competencies") {
                if (modules.find { it.type == "evaluations" } == null) {
                    result.add(
                        ConfigurationModule(
                            id = it.id,
                            type = "evaluations",
                            title = it.title,
                            isAvailable = it.isAvailable,
                            order = it.order,
                            defaultSettings = it.defaultSettings?.let {
                                // Copies the map, so the competencies module's own settings stay
                                // untouched. If it had no settings, the substitute gets null and
                                // no flag.
                                HashMap(it).apply { put(IS_AVAILABLE_BY_CHILD, "competencies") }
                            },
                            icon = it.icon,
                            link = it.link
                        )
                    )
                }
            } else if (it.type == "evaluations" && !it.isAvailable) {
                // The existing evaluations object is changed in place, including its
                // defaultSettings map when one exists. The changes are therefore visible to anyone
                // holding the input list.
                val child = modules.firstOrNull { it.type == "competencies" }
                if (child != null) {
                    it.apply {
                        isAvailable = child.isAvailable
                        // Becomes null when the description provider has nothing for the
                        // competencies id.
                        title = moduleDescriptionProvider.getModuleDescription(child.id)?.title
                        order = child.order
                        icon = child.icon
                        link = child.link
                        val defaultSettings = this.defaultSettings ?: HashMap()
                        if (child.isAvailable) {
                            defaultSettings[IS_AVAILABLE_BY_CHILD] = "competencies"
                        }
                        this.defaultSettings = defaultSettings
                    }
                }
            }
            result.add(it)
        }
        return result
    }

    /**
     * The fallback path attaches the stored modules sorted by order, without setupModules. The
     * notify call then caches the bean, so later calls skip this branch.
     */
    fun getConfiguration(): ConfigurationBean {
        return lastConfigurationBean ?: configurationProvider.lastConfiguration.apply {
            this.modules = modulesProvider.getList().sortedBy { it.order }
            notifyConfigurationChanged(this)
        }
    }

    /** Kotlin callers read the configuration and module lists as properties. */
    val configuration: ConfigurationBean
        /**
         * JvmName keeps the generated getter from clashing on the JVM with getConfiguration(). The
         * same applies to the two properties below.
         */
        @JvmName("configuration") get() = getConfiguration()

    val availableModules: List<ConfigurationModule>
        @JvmName("availableModules") get() = getAvailableModules()

    val firstVisibleModule: ConfigurationModule
        /**
         * Throws NoSuchElementException when no module is both available and visible, unlike
         * getFirstVisibleModule.
         */
        @JvmName("firstVisibleModule") get() = getAvailableModules().first()

    fun getSetting(key: String): String? {
        return getConfiguration().settings[key]
    }

    /**
     * Checks stored configurations, not the in-memory cache.
     */
    fun hasConfiguration(): Boolean {
        return configurationProvider.isNotEmpty()
    }

    fun hasConfiguration(id: Int): Boolean {
        return configurationProvider.contains(id)
    }

    /**
     * Outside a united build the cache survives, so getConfiguration keeps returning the deleted
     * bean.
     */
    @Throws(SQLException::class)
    fun deleteConfiguration() {
        configurationProvider.deleteAll()
        modulesProvider.deleteAll()
        if (isUnitedBuild) {
            lastConfigurationBean = null
        }
    }

    /**
     * Comes from module storage, so it ignores availability, visibility and the cached bean.
     */
    fun getFirstModuleId(): Int? {
        return modulesProvider.firstModule?.id
    }

    fun getModuleConfiguration(id: Int): ConfigurationModule? {
        return getConfiguration().modules.find { it.id == id }
    }

    fun getAvailableModules(): List<ConfigurationModule> {
        // Example: [shop order 3, competencies order 1, dashboard order 2, all available] gives
        // [dashboard, shop]. Competencies is not in MENU_VISIBLE_MODULES.
        return getConfiguration().modules.filter { it.isAvailable && isVisible(it) }.sortedBy { it.order }
    }

    fun getFirstVisibleModule(): ConfigurationModule? {
        // Returns null when no module is both available and in
        // MENU_VISIBLE_MODULES.
        return getAvailableModules().firstOrNull()
    }

    fun getSupportModuleConfiguration(type: String): ConfigurationModule? {
        return getConfiguration().modules.find { it.type == type }
    }

    /**
     * Returns this so registrations can be chained. Adding the same listener twice makes it fire
     * twice.
     */
    fun addOnConfigurationChangeListener(listener: ConfigurationChangeListener): ConfigurationManager {
        listeners.add(listener)
        return this
    }

    fun removeOnConfigurationChangeListener(listener: ConfigurationChangeListener) {
        listeners.remove(listener)
    }

    /**
     * With the cache empty, evaluating the default argument already notifies listeners once before
     * this body runs.
     */
    fun notifyConfigurationChanged(config: ConfigurationBean = getConfiguration()) {
        lastConfigurationBean = config
        listeners.forEach { it.onConfigurationChange(config) }
    }

    fun getModuleConfigurationForType(type: String): List<ConfigurationModule> {
        return getConfiguration().modules.filter { it.type == type }
    }

    private fun isVisible(module: ConfigurationModule): Boolean {
        return MENU_VISIBLE_MODULES.contains(module.type)
    }

    companion object {
        /**
         * "competencies" is absent from this list, so competencies reach the menu only through an
         * evaluations entry.
         */
        private val MENU_VISIBLE_MODULES = listOf(
            "dashboard",
            "discovers",
            "messages",
            "evaluations",
            "infos",
            "team",
            "learning_items",
            "achievements",
            "results",
            "shop",
            "events",
            "tasks",
            "links"
        )

        /**
         * Written into module defaultSettings by setupModules, always with the value
         * "competencies".
         */
        const val IS_AVAILABLE_BY_CHILD = "is_available_by_child_module"
        const val IS_TESTS_AVAILABLE = "is_tests_available"
        const val IS_PROF_TESTS_AVAILABLE = "is_prof_tests_available"
        const val IS_KPI_AVAILABLE = "is_visible_available"
    }
}
