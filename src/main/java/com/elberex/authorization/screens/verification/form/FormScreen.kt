/*
 * Shows one page of a multi-page verification form as a list, lets the user fill it in, and
 * submits it through FormViewModel. onCreate wires up the list adapter, toolbar, send button and
 * progress bar, then collects the view model's dataFlow. Each Success result refills the adapter.
 * Once a page is marked as sent, the screen moves to the next page with the same sections, or on
 * the last page it clears the "form" entry from verification storage and opens the after-login
 * screen. The view model uses a private store, and the keyboard listener is registered in
 * onCreate; both are released on destroy.
 */
package com.elberex.authorization.screens.verification.form

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.data.FormSectionDto
import com.elberex.authorization.data.models.VerificationModel
import com.elberex.authorization.screens.verification.NewVerificationAdapter
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.services.CodeException
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.view.DrawableProgressView
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.gone
import com.elberex.core.hideKeyboard
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.android.view.ToolbarController
import kotlinx.coroutines.launch
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class FormScreen : ElberexScreen(), ContentScreen, KeyboardVisibilityEventListener, NewVerificationAdapter.OnItemClickListener {

    /**
     * Keeps the registration handle so the listener can be unregistered before registering again
     * and when the screen is destroyed.
     */
    private var keyboardVisibilityEventListener: Unregistrar? = null

    private val toolbarController: ToolbarController =
            BaseApp.getApplication().assembly.getInstance(ToolbarController::class.java)

    /**
     * Looked up under the IsTablet name; it is read only in onVisibilityChanged.
     */
    private val isTablet : Boolean =
            BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_verification, container, false)
    }

    /**
     * Performs the back navigation itself through Navigation.Back and always returns false.
     */
    override fun canGoBack(): Boolean {
        navigate(Navigation.Back())
        return false
    }

    /**
     * Created on first access, from either onCreate or onResume, with a store owned by this screen
     * alone.
     */
    private val viewModel by lazy {
        val store = ViewModelStore()
        val factory = FeatherDiViewModelFactory()
        val viewModel = ViewModelProvider(store, factory).get(FormViewModel::class.java)
        // The view model store lives as long as this screen
        addLifecycleListener(object : Screen.LifecycleListener {
            override fun onDestroy() {
                super.onDestroy()
                store.clear()
            }
        })
        withViewModel(viewModel)
        return@lazy viewModel
    }

    private val networkProvider: NetworkStateProvider =
            BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    val verificationStorage: UserVerificationStorage =
            BaseApp.getApplication().assembly.getInstance(UserVerificationStorage::class.java)

    override fun onResume() {
        super.onResume()
        // Refreshes fields on every resume, on top of the initial requestFormFields call in
        // onCreate.
        viewModel.updateFields()
    }

    override fun onCreate() {
        super.onCreate()

        val progressBar = root.findViewById<DrawableProgressView>(R.id.progress_bar)
        val sendBtn = root.findViewById<ElberexButtonView>(R.id.send_btn)
        val toolbar = root.findViewById<Toolbar>(R.id.toolbar)

        val list = root.findViewById<RecyclerView>(R.id.list)
        val adapter = NewVerificationAdapter(this)

        root.isFocusableInTouchMode = true
        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(context)

        toolbar.setNavigationOnClickListener {
            // The toolbar button returns to the "router_screen_login" route instead of the
            // previous form page.
            navigate(Navigation.Back("router_screen_login"))
        }
        toolbarController.setBackIconToClose()

        sendBtn.text = string(context, R.string.auth_info_user_next_button)
        sendBtn.setOnClickListener {
            // Hides the keyboard before submitting so it is not left open during the send.
            it.hideKeyboard()
            viewModel.send()
        }

        (arguments as? FormsArguments)?.let { args ->
            progressBar.setMax(args.maxProgress)
            progressBar.setProgress(args.currentProgress)

            // Results are collected only when the arguments are FormsArguments. With any other
            // arguments the list never receives data, although requestFormFields still runs.
            lifeCycleScope.launch {
                viewModel.dataFlow.collect {
                    when (it) {
                        is FormViewModel.Result.Error -> {
                            showMessage(CommonMessage.error(it.t))

                        }

                        is FormViewModel.Result.Loading -> {
                        }

                        is FormViewModel.Result.Success -> {
                            adapter.setData(it.data)
                            // Error 1007 is shown only for a result that has an error and was not
                            // sent. A sent result goes straight to navigation even if hasError is
                            // set.
                            if(it.hasError && !it.isSended){
                                showMessage(CommonMessage.error(CodeException(1007)))
                            }
                            if (it.isSended) {
                                // With 3 sections, page 0 opens page 1, and page 1 opens page 2.
                                // On page 2, 2 < 2 is false, so the flow finishes. currentProgress
                                // is passed on unchanged.
                                if (args.page < args.sections.size - 1) {
                                    navigate(
                                            AuthRouter.toFormScreen(args.sections, args.page + 1, args.currentProgress, args.maxProgress)
                                    )
                                } else {
                                    // Drops the "form" entry from the verification storage before
                                    // leaving the form flow.
                                    verificationStorage.removeScreen("form")

                                    navigate(
                                            AuthRouter.toAfterLoginScreen()
                                    )
                                }

                            }
                        }
                    }
                }
            }
        }
        // Unregistering first prevents a second listener from stacking up if onCreate runs again.
        // The cast requires the screen's context to be an Activity.
        keyboardVisibilityEventListener?.unregister();
        keyboardVisibilityEventListener = KeyboardVisibilityEvent.registerEventListener(context as Activity, this)
        // The keyboard listener lives as long as this screen
        addLifecycleListener(object : Screen.LifecycleListener {
            override fun onDestroy() {
                super.onDestroy()
                keyboardVisibilityEventListener?.unregister()
                keyboardVisibilityEventListener = null
            }
        })

        // Starts the initial load after the collector above has been launched.
        viewModel.requestFormFields()
    }

    /**
     * On tablets the send button is hidden while the keyboard is open. On other devices keyboard
     * changes have no effect.
     */
    override fun onVisibilityChanged(isOpen: Boolean) {
        val sendBtn = root.findViewById<ElberexButtonView>(R.id.send_btn)
        if(isTablet){
            if(isOpen){
                sendBtn.gone()
            } else {
                sendBtn.visible()
            }
        }

    }

    /**
     * The same sections list is passed from page to page, and page is the index of the section
     * shown.
     */
    class FormsArguments(val sections: MutableList<FormSectionDto>, val page: Int, val currentProgress: Int, val maxProgress: Int) : ScreenArguments {

        fun getSectionPage() : FormSectionDto {
            // Throws IndexOutOfBoundsException when page is not a valid index into sections.
            return sections[page]
        }

        fun setSections(items: List<FormSectionDto>) {
            // Questions are sorted within each item and then appended item by item. For example,
            // item A with orders [2, 1] and item B with [3] gives [1, 2, 3], but A [5] and B [1]
            // gives [5, 1]. The shared list then holds this one merged section.
            val section = FormSectionDto()

            items.forEach {  dto->
                section.questions.addAll(dto.questions.sortedBy { it.order })
            }
            this.sections.clear()

            this.sections.add(section)

        }

    }

    /**
     * A "click" on a dropdown opens the group screen using dropDownSelectedId, or categoryId when
     * that is null. Items without a categoryId, other input types and unknown actions are ignored.
     * "update" re-checks the send button.
     */
    override fun onItemClick(item: VerificationModel, action: String) {
        when (action) {
            "click" -> {
                when (item.inputType) {
                    "dropdown" -> {
                        item.categoryId?.let { categoryId ->
                            onGroupDropDownClick(item.description, item.dropDownSelectedId ?: categoryId, categoryId)
                        }
                    }
                }
            }
            "update" -> invalidateSendDtn()
        }
    }

    // Send is enabled only when every input field (not "ui" or "btn") is filled
    private fun invalidateSendDtn() {
        val adapter = (root.findViewById<RecyclerView>(R.id.list).adapter as NewVerificationAdapter)
        val sendBtn = root.findViewById<ElberexButtonView>(R.id.send_btn)
        // all returns true for an empty list, so the button is enabled when there are no items. An
        // item with blank input counts as valid only if its formType is "ui" or "btn".
        val isValid = adapter.getItems().all {
            !it.input.isBlank() || it.formType == "ui" || it.formType == "btn"
        }
        sendBtn.isEnabled = isValid
    }

    fun isOnline() = networkProvider.isConnected

    private fun onGroupDropDownClick(title: String, groupId: Int, parentId: Int) {
        root.hideKeyboard()
        try {
            // The connectivity check happens before navigating, so an offline tap shows a message
            // instead of opening the group screen.
            if (isOnline()) {
                navigate(AuthRouter.toFormGroupScreen(groupId, title))
            } else {
                showMessage(CommonMessage.NoNetworkError())
            }
        } catch (e: Throwable) {
            // Any Throwable raised by the check or by navigation is also reported as a no-network
            // message, and its stack trace is printed.
            showMessage(CommonMessage.NoNetworkError())
            e.printStackTrace()
        }
    }
}
