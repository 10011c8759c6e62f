package com.elberex.screens.android.app.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.elberex.ElberexApp
import com.elberex.core.app.BaseApp
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.WebUrlConverter
import com.elberex.core.screens.MainModuleArguments
import com.elberex.modules.ContainerModule
import com.elberex.modules.Module
import com.elberex.screens.ScreenModule
import com.elberex.screens.android.R
import com.elberex.screens.android.app.BaseApplication

/**
 * Hosts a container module and the modules started inside it, each in its own frame of the
 * screen container; only the frame of the current module is visible. An optional side drawer
 * (R.id.drawer) is locked and opened through this class.
 */
abstract class ContainerActivity : BaseModuleActivity() {

    abstract val defaultModuleId: Int

    abstract val layoutResource: Int

    private val moduleFrames = LinkedHashMap<Module, ViewGroup>()

    override fun getActivityLayout(): Int = layoutResource

    override fun onCreate(savedInstanceState: Bundle?) {
        (application as BaseApplication).containerActivityProvider.set(this)
        super.onCreate(savedInstanceState)
    }

    override fun initActivityWithModule(module: Module?) {
        when (module) {
            is ContainerModule -> {
                // A link the app marked for conversion (started while the app was not running) is
                // converted before the container forwards it, as ElberexAuthRouter does after a sign-in.
                (module.arguments as? MainModuleArguments)?.takeIf { it.intent?.getBooleanExtra(ElberexApp.POST_CONVERT, false) == true }?.let {
                    it.url = BaseApp.getApplication().assembly.getInstance(WebUrlConverter::class.java).convert(it.url, ApplicationState.KILLED_APP).stringUrl
                    it.intent?.removeExtra(ElberexApp.POST_CONVERT)
                }
                module.startFirstModule(moduleManager)
            }
            null -> moduleManager.rootModule(defaultModuleId, null)
            else -> super.initActivityWithModule(module)
        }
    }

    /**
     * Each started module gets a new frame; frames of modules that left the module stack are
     * dropped first.
     */
    override fun getModuleScreenContainer(): ViewGroup {
        val stack = moduleManager.router.flatten().map { it.item }
        moduleFrames.keys.filter { it !in stack && it != currentModule }.forEach {
            container.removeView(moduleFrames.remove(it))
        }
        val frame = FrameLayout(this)
        container.addView(frame, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        currentModule?.let { moduleFrames[it] = frame }
        return frame
    }

    fun replaceModule(module: ScreenModule<*, *>) {
        currentModule?.let { container.removeView(moduleFrames.remove(it)) }
        startModule(module)
    }

    /**
     * Goes back to the given module, or closes the activity when that is the container itself.
     */
    fun backModule(module: Module) {
        // a transparent screen (a sheet) lies in the activity's transparent container, outside the module's frame
        currentModule?.let { container.removeView(moduleFrames.remove(it)); it.router.currentScreen?.view?.removeFromContainer(activityContainer) }
        if (module is ScreenModule<*, *>) {
            setCurrentModule(module)
            moduleFrames[module]?.let { it.visibility = android.view.View.VISIBLE }
            module.router.reapplyOperatorsToCurrentState()
        } else {
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home && isLastScreen() && drawer != null) {
            openDrawer()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The back key closes a toolbar's expanded search first, as a phone does before the activity's
     * back runs; a screen's own back (from its collapse listener) goes straight to onBackPressed.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) expandedToolbar(container)?.let { it.collapseActionView(); return true }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Back closes an open side drawer first; only then does the module go back.
     */
    override fun onBackPressed() {
        val drawer = drawer
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) return drawer.closeDrawer(GravityCompat.START)
        super.onBackPressed()
    }

    private fun expandedToolbar(view: View): Toolbar? = when {
        !view.isShown -> null
        view is Toolbar && view.hasExpandedActionView() -> view
        view is ViewGroup -> view.children.firstNotNullOfOrNull { expandedToolbar(it) }
        else -> null
    }

    private val drawer: DrawerLayout? get() = findViewById(R.id.drawer)

    fun lockDrawer() {
        drawer?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    fun unlockDrawer() {
        drawer?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    fun openDrawer() {
        drawer?.openDrawer(GravityCompat.START)
    }
}
