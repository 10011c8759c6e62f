/*
 * Hosts a pager with an available-tasks tab, and adds or removes a history tab as the view model's
 * tab stream flips historyEnabled. The toolbar title and navigation icon are redrawn from
 * toolbarState. The icon is a bitmap of an inflated menu layout whose is_new marker is shown or
 * hidden per emission. When the arguments are Arguments, each resume asks the view model to
 * refresh both streams. The tasks tab may lock swiping through LockScrollProvider and gets
 * forwarded activity results.
 */
package com.elberex.tasks.screens.main

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.elberex.core.experemental.screens.ElberexPagerScreen
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.gone
import com.elberex.core.utils.ViewUtils
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.visible
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.screens.android.screen.OnActivityResultListener
import com.elberex.tasks.R
import com.elberex.tasks.screens.history_tasks.HistoryTasksScreen
import com.elberex.tasks.screens.tasks.TasksScreen
import kotlinx.coroutines.launch

class TasksMainScreen : ElberexPagerScreen(), OnActivityResultListener{

    companion object {
        /**
         * Tab positions handed to isNewChanged; position 1 receives historyNewCount.
         */
        const val taskScreen = 0
        const val answerScreen = 1
    }

    private val viewModel by viewModels<TasksMainViewModel>()

    override fun onCreate() {
        super.onCreate()
        val toolbar = root.findViewById<ElberexToolbar>(R.id.toolbar)
        val taskTab = context.getString(R.string.tasks_available_subsection_title_text)
        addTab(taskTab, TasksScreen::class.java)
        showTab(TasksScreen::class.java)
        val viewPager = root.findViewById<ViewPager2>(com.elberex.core.R.id.pager)
        // Disabling user input stops swipe gestures only; pages can still be changed from code.
        val lockListener = object : LockScrollProvider.LockListener {
            override fun lockScroll() = viewPager.setUserInputEnabled(false)
            override fun unlockScroll() = viewPager.setUserInputEnabled(true)
        }
        // Wired only when the tasks screen exists and implements LockScrollProvider; otherwise
        // locking is never available.
        adapter.getItem(TasksScreen::class.java)?.screen?.let {
            (it as? LockScrollProvider)?.setScrollListener(lockListener)
        }
        lifeCycleScope.launch {
            // Inflated once and reused for every toolbar emission; only the is_new visibility
            // changes before conversion.
            val view = View.inflate(context, R.layout.view_menu, null)
            viewModel.toolbarState.collect {
                with(toolbar) {
                    setTitle(it.title)
                    val icon = view?.let { menuIcon ->
                        ViewUtils.convertLayoutToImage(
                            context = this@TasksMainScreen.context,
                            view = menuIcon.apply {
                                // view_menu must contain is_new, or this throws.
                                findViewById<ImageView>(R.id.is_new)!!.run {
                                    if (it.isNew) visible(this) else gone(this)
                                }
                            }
                        )
                    }
                    setNavigationIcon(icon)
                    // The drawer opens only when the context is a ContainerActivity.
                    setNavigationOnClickListener { (this@TasksMainScreen.context as? ContainerActivity)?.openDrawer() }
                }

            }
        }
        // Starting at false means an initial false emission adds nothing, while true adds the tab
        // once; later emissions touch tabs only on change.
        var isHistoryEnabled = false
        lifeCycleScope.launch {
            viewModel.getIsNewOnTabs(module.id).collect{
                if(isHistoryEnabled != it.historyEnabled) {
                    isHistoryEnabled = it.historyEnabled
                    if (it.historyEnabled){
                        val tab = context.getString(R.string.tasks_history_subsection_title_text)
                        addTab(tab, HistoryTasksScreen::class.java)
                    } else {
                        removeTab(HistoryTasksScreen::class.java)
                    }

                }
                // New counts are pushed on every emission, even when nothing changed.
                isNewChanged(taskScreen, it.taskNewCount)
                isNewChanged(answerScreen, it.historyNewCount)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        (arguments as? Arguments)?.let {
            viewModel.requestToolbar(it.moduleId)
            viewModel.requestTabsIsNew()
        }
    }

    /**
     * Results go only to the tasks tab, not the history tab.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        (adapter.getItem(TasksScreen::class.java)?.screen as? OnActivityResultListener)
            ?.onActivityResult(requestCode, resultCode, data)
    }

    class Arguments(val moduleId: Int) : ScreenArguments

}
