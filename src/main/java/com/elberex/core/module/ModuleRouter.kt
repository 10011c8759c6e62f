/*
 * Maps integer module ids and deeplink strings onto modules pushed through a single Router. Each
 * configured module is built as an ElberexModule with a router from RouterFactory, and getModule
 * falls back to SupportModuleFactory when no configuration exists. Deeplinks are parsed by
 * ModuleLinkParser into arguments that carry the target id and a clearStack flag. The init block
 * registers the navigation operators and a blocking-message controller before any navigation.
 * createState flattens the router into module states, and fromState rebuilds them by creating and
 * forwarding each module in order.
 */
package com.elberex.core.module

import android.app.Activity
import android.content.Context
import com.elberex.core.annotations.SingleModuleContainer
import com.elberex.core.app.BaseApp
import com.elberex.core.module.operators.ModuleContainerVisibilityNavigationOperator
import com.elberex.core.navigation.controllers.BlockingMessageShowingModuleController
import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ModuleLinkParser
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.modules.ContainerModule
import com.elberex.modules.ContainerRouterStateModuleArguments
import com.elberex.modules.Module
import com.elberex.modules.ModuleArguments
import com.elberex.modules.ModuleManager
import com.elberex.modules.ModuleRouterState
import com.elberex.modules.ModuleRouterState.ModuleState
import com.elberex.router.Router
import com.elberex.screens.ScreenModule
import com.elberex.screens.android.app.modulehandlers.ContainerModuleHandler
import com.elberex.screens.android.app.modulehandlers.SingleModuleHandler
import com.elberex.screens.android.app.operators.ActivityNavigationOperator
import com.elberex.screens.android.module.ScreenRouterStateModuleArguments
import com.elberex.screens.routing.RouterWrapper
import javax.inject.Singleton

@Singleton
class ModuleRouter : ModuleManager(Router()) {
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }
    private val routerFactory: RouterFactory by lazy {
        BaseApp.getApplication().assembly.getInstance(RouterFactory::class.java)
    }
    private val supportModuleFactory: SupportModuleFactory by lazy {
        BaseApp.getApplication().assembly.getInstance(SupportModuleFactory::class.java)
    }

    fun forward(module: Module) {
        router.forward(module)
    }

    fun replace(module: Module) {
        router.replace(module)
    }

    fun root(module: Module) {
        router.setNewRoot(module)
    }

    /**
     * A null mark performs a plain back step; a non-null mark is handed to router.back(mark).
     */
    fun back(mark: String? = null) {
        if (mark == null) router.back() else router.back(mark)
    }

    /**
     * Stores the new arguments on the module, then passes them to its screen router; the cast
     * requires the module to be a ScreenModule.
     */
    fun updateArguments(module: Module, args: ModuleArguments) {
        module.setArguments(args)
        (module as ScreenModule<*, *>).router.handleArguments(args)
    }

    /**
     * Every configured module is wrapped in an ElberexModule whose router type comes from the
     * configuration's type.
     */
    private fun createModule(configuration: ConfigurationModule, arguments: ModuleArguments? = null): Module {
        // The !! throws a NullPointerException if RouterFactory returns null for the
        // configuration's type.
        val module: ScreenModule<*, ModuleArguments> = ElberexModule(
            configuration.id,
            routerFactory.createRouter(configuration.type)!!
        )
        // Arguments are set only when given, so getModule and other callers that pass none leave
        // the module's arguments untouched.
        if (arguments != null) {
            module.setArguments(arguments)
        }
        return module
    }

    /**
     * Returns null when the configuration manager knows no module with this id. Deeplink callers
     * then do nothing, while getModule falls back to a legacy module.
     */
    private fun createModule(moduleId: Int, arguments: ModuleArguments? = null): Module? {
        val configuration = configurationManager.getModuleConfiguration(moduleId)
        return if (configuration != null) createModule(configuration, arguments) else null
    }

    /**
     * The parsed deeplink serves both as the source of the target module id and as that module's
     * arguments.
     */
    override fun forward(deeplink: String) {
        val parser = BaseApp.getApplication().assembly.getInstance(ModuleLinkParser::class.java)
        val parsedData = parser.parse(Deeplink(deeplink))
        val module = createModule(parsedData.moduleId, parsedData)
        if (module != null) {
            forward(module)
        }
    }

    override fun replace(deeplink: String) {
        val parser = BaseApp.getApplication().assembly.getInstance(ModuleLinkParser::class.java)
        val parsedData = parser.parse(Deeplink(deeplink))
        val module = createModule(parsedData.moduleId, parsedData)
        if (module != null) {
            replace(module)
        }
    }

    /**
     * A deeplink aimed at the module already on top only updates its arguments and navigates
     * nowhere. For example, with current id 5, parsed id 5 goes to updateArguments. Parsed id 7
     * creates a new module, which replaces the current one when clearStack is set and is forwarded
     * otherwise.
     */
    override fun route(deeplink: String) {
        val parser = BaseApp.getApplication().assembly.getInstance(ModuleLinkParser::class.java)
        val parsedData = parser.parse(Deeplink(deeplink))
        val currentModule = router.currentItem
        if (currentModule != null && parsedData.moduleId == currentModule.id) {
            updateArguments(currentModule, parsedData)
        } else {
            val module = createModule(parsedData.moduleId, parsedData)
            if (module != null) {
                if (parsedData.clearStack) {
                    replace(module)
                } else {
                    forward(module)
                }
            }
        }
    }

    /**
     * Runs when the singleton is constructed. Both handlers get the assembly's Context before
     * being wrapped in ActivityNavigationOperator, so every operator and the controller are
     * registered before the first navigation.
     */
    init {
        val assembly = BaseApp.getApplication().assembly
        // This unchecked cast requires the class bound under SingleModuleContainer to be an
        // Activity subclass.
        val containerClass = assembly.getNamedInstance(Class::class.java, SingleModuleContainer::class.java) as Class<out Activity>
        val handlers = listOf(
            SingleModuleHandler(containerClass),
            ContainerModuleHandler(BaseApp.getApplication().containerActivityProvider)
        )
        for (handler in handlers) {
            handler.attachContext(assembly.getInstance(Context::class.java))
        }
        router.addOperator(ActivityNavigationOperator(handlers))
        router.addOperator(ModuleContainerVisibilityNavigationOperator())
        router.addPostPreparingController(BlockingMessageShowingModuleController())
    }

    private fun supportCreateModule(moduleId: Int): Module {
        return supportModuleFactory.getLegacyModule(moduleId)
    }

    /**
     * Configured modules take priority; the legacy factory is asked only when no configuration
     * exists for the id.
     */
    override fun getModule(moduleId: Int): Module {
        return createModule(moduleId) ?: supportCreateModule(moduleId)
    }

    /**
     * Walks the flattened entries in order. A ScreenModule yields a state only when its router
     * returns non-null arguments, and that state also goes into containerStates. Each
     * ContainerModule starts a fresh list and wraps it in its own arguments, so the screens after
     * it end up inside it. For entries [screen A, container C, screen B], the result is [A, C, B]
     * and C's arguments hold [B]. Other module kinds add nothing.
     */
    override fun createState(): ModuleRouterState {
        // Screen states following a container module are collected into that container's arguments
        var containerStates: MutableList<ModuleState> = ArrayList()
        val result = router.flatten()
        val modulesStates: MutableList<ModuleState> = ArrayList()
        for (entry in result) {
            val module = entry.item
            var state: ModuleState? = null
            if (module is ScreenModule<*,*>) {
                val screenArguments = module.router.createState()
                if (screenArguments != null) {
                    val moduleArguments = ScreenRouterStateModuleArguments(screenArguments)
                    state = ModuleState(module.id, moduleArguments)
                    containerStates.add(state)
                }
            } else if (module is ContainerModule) {
                // A new list is required because the previous one may already be held by an
                // earlier container's arguments.
                containerStates = ArrayList()
                val containerArguments = ContainerRouterStateModuleArguments(containerStates)
                state = ModuleState(module.id, containerArguments)
            }
            state?.let { modulesStates.add(it) }
        }
        return ModuleRouterState(modulesStates)
    }

    /**
     * All modules are created before any is forwarded, so ids with no configuration are skipped
     * without stopping the rest. Legacy modules are never used here, because createModule is
     * called by id rather than getModule.
     */
    override fun fromState(routerState: ModuleRouterState) {
        val modulesStates = routerState.state
        val modules: MutableList<Module> = ArrayList()
        for (state in modulesStates) {
            val module = createModule(state.id, state.arguments)
            if (module != null) {
                modules.add(module)
            }
        }
        for (module in modules) {
            forward(module)
        }
    }
}
