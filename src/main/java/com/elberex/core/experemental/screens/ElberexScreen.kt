/*
 * Base screen that binds a view model to the screen. viewModels() builds it through its own
 * ViewModelStore, and withViewModel turns each non-null emission of the router, message and dialog
 * flows into navigation, a snackbar or a dialog. The dialog field keeps the last created dialog so
 * that the next one can dismiss it. launchOnResume ties a coroutine to the screen's show and hide
 * events.
 */
package com.elberex.core.experemental.screens

import android.app.Dialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.common_utils.navigation.Navigation
import com.elberex.common_utils.notification.Message
import com.elberex.core.SnackBarAction
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.screens.BaseRouter
import com.elberex.core.snackBar
import com.elberex.core.string
import com.elberex.screens.Screen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

abstract class ElberexScreen : AndroidScreen() {
    var dialog : Dialog? = null

    /**
     * The outer lazy delays all setup until first access. Each viewModels() delegate makes its own
     * store, so two delegates get separate instances.
     */
    protected inline fun <reified T : ElberexViewModel> viewModels(): Lazy<T> = lazy {
         // This inner lazy is read at once through .value, so the store and the view model are
         // created together.
         val viewModel = lazy{
            val viewModelStore = ViewModelStore()
            val viewModelProvider = ViewModelProvider(viewModelStore, FeatherDiViewModelFactory())
            val result = viewModelProvider[T::class.java]
            // The store lives as long as the screen does
            this@ElberexScreen.addLifecycleListener(object : Screen.LifecycleListener{
                override fun onDestroy() {
                    super.onDestroy()
                    viewModelStore.clear()
                }
            })
             result
        }.value
        // Collectors start in lifeCycleScope before the view model is handed to the caller.
        withViewModel(viewModel)
        viewModel
    }
    /**
     * Each call launches three collectors, and null emissions are skipped.
     */
    fun withViewModel(vm: ElberexViewModel) {
        lifeCycleScope.launch {
            vm.router.collect {
                it?.let { navigate(it) }
            }
        }
        lifeCycleScope.launch {
            vm.message.collect {
                it?.let { showMessage(it) }
            }
        }
        lifeCycleScope.launch {
            vm.dialog.collect {
                it?.let { showDialog(it) }
            }
        }
    }
    /**
     * Any previous dialog is dismissed first. If create returns null, the field ends up null.
     */
    open fun showDialog(dialog: com.elberex.common_utils.notification.Dialog){
        this.dialog?.dismiss()
        val nDialog = dialog.create(context)
        nDialog?.show()
        this.dialog = nDialog
    }
    open fun hideDialog(){
        dialog?.dismiss()
        dialog = null
    }
    /**
     * A route is handled only when router is a BaseRouter; otherwise it is dropped.
     */
    open fun navigate(route : Navigation){
        (router as? BaseRouter)?.navigate(route)
    }

    /**
     * Only Resource and Text subtypes produce text; any other message shows nothing.
     */
    open fun showMessage(message: Message) {
        val action = message.action
        val string = when (message) {
            is Message.Resource -> string(context, message.stringId)
            is Message.Text -> message.string
            else -> null
        }
        val actionName = when (action) {
            is Message.Action.Resource -> string(context, action.stringId)
            is Message.Action.Text -> action.string
            else -> null
        }
        if(string!= null){
            // The action is attached only when both a label and a callback exist. For example, a
            // Text action with a null callback yields a snackbar with no action.
            val action = if(actionName != null && action != null ) action.action?.let { SnackBarAction(actionName, it) } else null
            root.snackBar(string, action).show()
        }
    }

    /**
     * Each onShowed launches a fresh job running block from the start, and onHided cancels it.
     */
    fun CoroutineScope.launchOnResume(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ) {
        // This job is shared by the callbacks below, so a hide cancels whatever the latest show
        // started.
        var job : Job? = null
        this@ElberexScreen.addLifecycleListener(object : Screen.LifecycleListener{
            override fun onShowed() {
                super.onShowed()
                job = launch(context, start, block)
            }

            override fun onHided() {
                job?.cancel()
                job = null
                super.onHided()
            }

            // The listener removes itself on destroy; no job is cancelled here.
            override fun onDestroy() {
                this@ElberexScreen.removeLifecycleListener(this)
            }
        })


    }
}
