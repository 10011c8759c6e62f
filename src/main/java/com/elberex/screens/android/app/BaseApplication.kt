package com.elberex.screens.android.app

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.elberex.modules.ModuleArguments
import com.elberex.modules.ModuleManager
import com.elberex.screens.android.app.modulehandlers.ContainerActivityProvider
import com.elberex.screens.assembly.Assembly

/**
 * Application base: builds the assembly, lets subclasses add their dependencies, then starts the
 * module manager and the rest of the app.
 */
abstract class BaseApplication : Application() {

    private lateinit var appAssembly: Assembly

    /**
     * Read as a property or, as Java and part of the Kotlin code do, through getAssembly(). The
     * getter has its own JVM name so that both forms can stand side by side.
     */
    @get:JvmName("assembly")
    val assembly: Assembly
        get() = appAssembly

    fun getAssembly(): Assembly = appAssembly

    lateinit var containerActivityProvider: ContainerActivityProvider

    abstract val startModuleId: Int

    open val moduleManager: ModuleManager
        get() = assembly.getInstance(ModuleManager::class.java)

    override fun onCreate() {
        super.onCreate()
        appAssembly = Assembly()
        addDependencies(appAssembly)
        createModuleManager()
        initialize()
    }

    protected open fun addDependencies(assembly: Assembly) {}

    protected open fun createModuleManager() {
        containerActivityProvider = ContainerActivityProvider()
    }

    protected open fun initialize() {}

    open fun getModuleArguments(intent: Intent?): ModuleArguments = object : ModuleArguments {}

    /**
     * Makes the module named by the launching intent ("module_id", else startModuleId) the root
     * module, with the intent's arguments, and closes the launcher.
     */
    open fun startAppFromDeeplink(launcherActivity: Activity) {
        val intent = launcherActivity.intent
        val moduleId = intent?.getIntExtra("module_id", startModuleId) ?: startModuleId
        moduleManager.rootModule(moduleId, getModuleArguments(intent))
        launcherActivity.finish()
    }
}
