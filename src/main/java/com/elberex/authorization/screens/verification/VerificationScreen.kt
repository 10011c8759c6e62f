/*
 * Shows a paged list of verification fields, lets the user fill them in, and submits them through
 * VerificationViewModel. The paging helper asks the view model for a page, and the view model
 * answers on dataFlow, which onCreate collects: a Success fills the adapter and reports the page
 * to paging, and an Error reports the failure and shows a message. When a Success is flagged as
 * sent, the first and last name are saved, the "info" entry is removed from verification storage
 * and the screen navigates to the after-login screen. Results from other screens arrive in
 * setResultArguments and edit the adapter's items in place, while "update" item events recompute
 * whether the send button is enabled.
 */
package com.elberex.authorization.screens.verification

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.data.models.VerificationModel
import com.elberex.authorization.screens.verification.info.group.SelectVerificationGroupScreen
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.data.api.ProfileBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.app.BaseApp
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.experemental.screens.viewmodel.viewModels
import com.elberex.core.module.accesscode.modules.screens.AccessCodeResultScreenArguments
import com.elberex.core.screens.select_screen.RemoveGroupArguments
import com.elberex.core.screens.select_screen.SelectResultArguments
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.view.DrawableProgressView
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.view.ToolbarController
import kotlinx.coroutines.launch
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import com.elberex.core.gone
import com.elberex.core.string
import com.elberex.core.visible

internal class VerificationScreen : ElberexScreen(), KeyboardVisibilityEventListener, NewVerificationAdapter.OnItemClickListener {

    /**
     * Progress values for the top progress bar; they are applied only when the screen's arguments
     * are of this type.
     */
    class Arguments(
        val currentProgress: Int,
        val maxProgress: Int
    ) : ScreenArguments

    /**
     * Handle of the keyboard listener registration, kept so it can be unregistered when onCreate
     * runs again and in onDestroy.
     */
    private var keyboardVisibilityEventListener: Unregistrar? = null

    private val toolbarController: ToolbarController =
        BaseApp.getApplication().assembly.getInstance(ToolbarController::class.java)

    /**
     * Read as a named Boolean instance; only when it is true does the keyboard hide and show the
     * send button.
     */
    private val isTablet: Boolean =
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)

    private val viewModel by viewModels<VerificationViewModel>()

    val verificationStorage: UserVerificationStorage =
        BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)

    val userStorage: UserStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)

    /**
     * onLoadCallback is not used here; paging hears how a page ended later, from the dataFlow
     * collector through onLoadPageFinished or onLoadPageError.
     */
    val paging = ScrollDownPagination(object : OnRequestPageListener {
        override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
            viewModel.request(page)
        }
    })

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_verification, container, false)
    }

    override fun onCreate() {
        super.onCreate()

        val adapter = NewVerificationAdapter(
            this,
            paging
        )
        val progressBar: DrawableProgressView = root.findViewById(R.id.progress_bar)
        val sendButton: ElberexButtonView = root.findViewById(R.id.send_btn)
        val toolbar: Toolbar = root.findViewById(R.id.toolbar)
        val list: RecyclerView = root.findViewById(R.id.list)

        (arguments as? Arguments)?.let {
            // If the arguments are missing or of another type, the progress bar is left untouched.
            progressBar.setMax(it.maxProgress)
            progressBar.setProgress(it.currentProgress)
        }

        root.isFocusableInTouchMode = true

        list.run {
            this.adapter = adapter

            layoutManager = LinearLayoutManager(this@VerificationScreen.context)
        }

        toolbar.setNavigationOnClickListener {
            navigate(Navigation.Back("router_screen_login"))
        }

        sendButton.setOnClickListener {
            viewModel.send()
        }

        toolbarController.setBackIconToClose()

        sendButton.text = string(context, R.string.auth_info_user_next_button)

        // Collection is started before the first page is requested by paging.reloadPage() at the
        // end of onCreate.
        lifeCycleScope.launch {
            viewModel.dataFlow.collect {
                when (it) {
                    is VerificationViewModel.Result.Error -> {
                        // Paging is told the page failed before the error message is shown.
                        paging.onLoadPageError()
                        showMessage(CommonMessage.error(it.t))
                    }
                    is VerificationViewModel.Result.Loading -> {

                    }
                    is VerificationViewModel.Result.Success -> {
                        adapter.setData(it.data)
                        paging.onLoadPageFinished(it.isLastPage)
                        if (it.isSended) {
                            // A missing field or null input gives an empty string, so if no
                            // FIELD_LAST_NAME item exists the stored last name is "".
                            val firstName = it.data.firstOrNull { it.type == ProfileBean.FIELD_FIRST_NAME }?.input ?: ""
                            val lastName = it.data.firstOrNull { it.type == ProfileBean.FIELD_LAST_NAME }?.input ?: ""
                            userStorage.setFirstAndLastName(firstName, lastName)
                            // Names are stored before the "info" entry is removed and navigation
                            // happens, so they are saved by the time the next screen opens.
                            verificationStorage.removeScreen("info")
                            navigate(AuthRouter.toAfterLoginScreen())
                        }
                    }
                }
            }
        }

        // Any earlier registration is dropped first, so repeated onCreate calls leave only one
        // listener from this screen.
        keyboardVisibilityEventListener?.unregister()
        keyboardVisibilityEventListener = KeyboardVisibilityEvent.registerEventListener(context as Activity, this)

        paging.reloadPage()
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardVisibilityEventListener?.unregister()
    }

    /**
     * The button is looked up on each call; on non-tablets the event changes nothing.
     */
    override fun onVisibilityChanged(isOpen: Boolean) {
        val sendButton: ElberexButtonView = root.findViewById(R.id.send_btn)

        if (isTablet) {
            if (isOpen) {
                sendButton.gone()
            } else {
                sendButton.visible()
            }
        }
    }

    /**
     * "click" opens group selection only for "dropdown" items that have a categoryId, and other
     * input types are ignored; "update" only re-checks the send button.
     */
    override fun onItemClick(item: VerificationModel, action: String) {
        when (action) {
            "click" -> {
                when (item.inputType) {
                    "dropdown" -> {
                        item.categoryId?.let {
                            onGroupDropDownClick(item.description, it, item.dropDownSelectedId)
                        }
                    }
                }
            }
            "update" -> {
                invalidateSendDtn()
            }
        }
    }

    /**
     * The keyboard is hidden first; when offline, or when checking or navigating throws, the
     * no-network message is shown instead.
     */
    private fun onGroupDropDownClick(title: String, parentId: Int, currentKey: Int?) {
        view.hideKeyboard()
        try {
            if (isOnline()) {
                navigate(AuthRouter.toInfoGroupScreen(title, parentId, currentKey))
            } else {
                showMessage(CommonMessage.NoNetworkError())
            }
        } catch (e: Throwable) {
            showMessage(CommonMessage.NoNetworkError())
            e.printStackTrace()
        }
    }

    private val networkProvider: NetworkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    fun isOnline(): Boolean {
        return networkProvider.isConnected()
    }

    /**
     * An access-code result resets and reloads paging, and is then also checked against the other
     * result types below. Those types find the item whose categoryId matches the result; for
     * example, a SelectResultArguments with parentId 5 that matches the item at index 2 gets its
     * dropDownSelectedId and input set, and only row 2 is redrawn.
     */
    override fun setResultArguments(arguments: ResultScreenArguments) {
        super.setResultArguments(arguments)
        if (arguments is AccessCodeResultScreenArguments) {
            paging.reset()
            paging.reloadPage()
        }

        val adapter = root.findViewById<RecyclerView>(R.id.list).adapter as NewVerificationAdapter
        val items = adapter.getItems()

        if (arguments is SelectResultArguments) {

            val index = items.indexOfFirst { it.categoryId == arguments.parentId }
            val item = items[index]
            item.dropDownSelectedId = arguments.id
            items[index].run {
                input = arguments.name
            }

            adapter.notifyItemChanged(index)
        } else if (arguments is RemoveGroupArguments) {
            val index = items.indexOfFirst { it.categoryId == arguments.id }
            // The whole list is refreshed after removal because the positions of all later rows
            // shift.
            items.removeAt(index)
            adapter.notifyDataSetChanged()
        } else if (arguments is SelectVerificationGroupScreen.ResultArguments) {
            val index = items.indexOfFirst { it.categoryId == arguments.rootId }
            // A null id does not edit the item; paging is reset and loading is started again
            // through onScrollIsDown.
            if (arguments.id == null) {
                paging.reset()
                paging.onScrollIsDown()
            } else {
                val item = items[index]
                item.dropDownSelectedId = arguments.id
                // A null name becomes an empty string, which counts as blank in the send-button
                // check.
                item.input = arguments.name.orEmpty()

                adapter.notifyItemChanged(index)
            }
        }

    }

    /**
     * Reads the adapter's current items, so the check reflects in-place edits made by
     * setResultArguments. An empty list makes all() return true, which enables the button.
     */
    private fun invalidateSendDtn() {

        val list = root.findViewById<RecyclerView>(R.id.list)
        val adapter = list.adapter as NewVerificationAdapter
        val items: MutableList<VerificationModel> = adapter.getItems()
        val sendDtn: ElberexButtonView = root.findViewById(R.id.send_btn)

        // Enabled only when every field except "ui" and "btn" forms has input
        val enableSendBtn = items.all { it.input.isNotBlank() || it.formType == "ui" || it.formType == "btn" }

        sendDtn.isEnabled = enableSendBtn
    }
}
