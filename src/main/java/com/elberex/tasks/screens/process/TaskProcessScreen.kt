/*
 * Shows one task for the user to fill in and submit. It puts a header adapter and a field adapter
 * into one RecyclerView, then subscribes to several view-model flows whose values go to closure
 * objects that update the toolbar, list, send button and empty view. Every field interaction
 * (text, date, scan, drop-down, file) ends in setFieldValue, which forwards to
 * viewModel.onFieldChanged. commitInput hides the keyboard and launches a coroutine with the
 * focused EditText before running a callback, and send, back, pause, keyboard hiding and draft
 * selection all go through it. The shared canGoBack flag decides whether pause and back first
 * commit pending input.
 */
package com.elberex.tasks.screens.process

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common.view.OneViewAdapter
import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.commonresources.views.ExpandableTextView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.addOnChangeListener
import com.elberex.core.dialogs.SelectFileDialog
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.experemental.screens.viewmodel.viewModels
import com.elberex.core.getAvailableSpaceOnDevice
import com.elberex.core.gone
import com.elberex.core.hideKeyboard
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.tasks.LimitConstant
import com.elberex.core.services.analytics.AnalyticData
import com.elberex.core.services.analytics.with
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.toMarkDown
import com.elberex.core.utils.TintUtils
import com.elberex.core.visible
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.tasks.R
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.data.model.FieldModel
import com.elberex.tasks.data.model.TaskModel
import com.elberex.tasks.deeplinks.TasksFormatter
import com.elberex.tasks.deeplinks.TasksFormatterArguments
import com.elberex.tasks.deeplinks.WebUrlConsts
import com.elberex.tasks.screens.process.adapter.TaskFieldsAdapter
import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel
import com.elberex.tasks.screens.process.dialogs.FieldDateDialog
import com.elberex.tasks.screens.process.dialogs.FieldDropDownDialog
import com.elberex.tasks.screens.process.dialogs.FieldScanDialog
import com.elberex.tasks.screens.process.dialogs.NoSpaceLeftDialog
import com.elberex.tasks.screens.process.dialogs.SelectDraftDialog
import com.elberex.tasks.services.TasksAnalyticService
import kotlinx.coroutines.flow.catch
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.launch
import kotlin.collections.sortedByDescending
import kotlin.collections.first
import kotlin.collections.emptyList
import com.elberex.core.lazyInject
import kotlin.text.trim
import kotlin.text.substringAfterLast
import kotlin.text.substringBefore

/**
 * Screen whose state lives in the view model; the screen itself keeps only the canGoBack flag and
 * analyticData between calls.
 */
class TaskProcessScreen : ElberexScreen() {

    /**
     * taskId is required. In onCreate, attemptId wins over draftId, and when both are null the
     * draft list is requested instead.
     */
    class Arguments(
        val taskId: Int,
        val attemptId: Int? = null,
        val draftId: Int? = null
    ) : ScreenArguments

    /**
     * Custom state key under which updateLimitReachedView registers its frame; registering does
     * not switch the empty view to it.
     */
    object LimitReachedEmptyState : EmptyFrameView.State.Custom()
    /**
     * Carries no message or cause; only its type tells it apart.
     */
    class NoInternalSpaceThrowable : Throwable()

    internal val viewModel: TaskProcessViewModel by viewModels()
    internal val analyticService: TasksAnalyticService by lazyInject()
    private val timeHandler: ElberexTimeHandler by lazyInject()

    /**
     * Starts true. While false, onPause and canGoBack() commit pending input first, and
     * canGoBack() reports false to the caller.
     */
    internal var canGoBack: Boolean = true
    /**
     * Base analytics data; onCreate passes a copy with a "task_location_source" entry added to
     * getInputFlow.
     */
    internal var analyticData: AnalyticData = AnalyticData()

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup
    ): View {
        // attachToRoot is false, so the view is returned unattached and the container's owner adds
        // it.
        return layoutInflater.inflate(R.layout.screen_task_process, container, false)
    }

    override fun onCreate() {
        super.onCreate()
        val list = root.findViewById<RecyclerView>(R.id.list)
        val toolbar = root.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        val send = root.findViewById<View>(R.id.send_button)
        val emptyView = root.findViewById<EmptyFrameView>(R.id.empty_view)

        // Each callback routes a field interaction back into this screen; the last one
        // smooth-scrolls the list to the position the adapter reports.
        val fieldAdapter = TaskFieldsAdapter(
            timeHandler,
            this::onTextChanged,
            this::onFileClick,
            this::onDropDownClick,
            this::onScanClick,
            this::onDateClick,
            { scrollTo(list, it) }
        )
        // Holds the single header view (task description, review, drafts) that sits above the
        // fields.
        val contentAdapter = OneViewAdapter()

        list.layoutManager = LinearLayoutManager(context)
        // Isolated view types keep the two adapters' view-type ids apart, so both can use the same
        // numbers without clashing. The header comes first because contentAdapter is listed first.
        list.adapter = ConcatAdapter(
            ConcatAdapter.Config.Builder().setIsolateViewTypes(true).build(), contentAdapter, fieldAdapter
        )
        // Both stay hidden until the flows below deliver data.
        send.isVisible = false
        emptyView.isVisible = false

        fieldAdapter.addOnChangeListener(TaskProcessScreenOnCreateClosure(emptyView, send, list))

        toolbar.setNavigationOnClickListener {
            onBackClick()
        }
        // The menu click handler returns true for every item, so every click counts as consumed,
        // including ids not listed in the when.
        toolbar.inflateMenu(R.menu.menu_share_favorite)
        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                // Passes the negated checked state, so each click toggles; updateIsFavorite keeps
                // isChecked in step when the favorite flow emits.
                R.id.favorite -> onFavoriteClick(!it.isChecked)
                R.id.share -> onShareClick()
            }
            true
        }
        send.setOnClickListener {
            // The focused field is committed before the send closure runs, so text still being
            // typed is included.
            commitInput(TaskProcessScreenOnCreateClosure4x1(send, fieldAdapter, this))
        }
        // The support frame is inflated without attaching and becomes the List state view at the
        // setStateView call below; its support button stays hidden until requestSupport emits.
        val frame = LayoutInflater.from(context)
            .inflate(R.layout.screen_empty_support, (emptyView as ViewGroup), false)
        val support = frame.findViewById<View>(R.id.support)
        support.isVisible = false
        lifeCycleScope.launch {
            viewModel.requestSupport().collect(TaskProcessScreenOnCreateClosure5x1(support, this@TaskProcessScreen))
        }
        // updateCompleteView later replaces this List state view with a completion frame.
        emptyView.setStateView(EmptyFrameView.State.List, frame)

        (arguments as? Arguments)?.let {
            // catch is placed before collect, so errors from the task flow reach the catch
            // closure, which holds toolbar, emptyView and fieldAdapter, while collect only sees
            // successful values.
            lifeCycleScope.launch {
                viewModel.getTaskFlow(module.id, it.taskId).catch(
                    TaskProcessScreenOnCreateClosure6x1x1(
                        toolbar,
                        this@TaskProcessScreen,
                        emptyView,
                        fieldAdapter
                    )
                ).collect(
                    TaskProcessScreenOnCreateClosure6x1x2(this@TaskProcessScreen, toolbar, contentAdapter, fieldAdapter)
                )
            }
            // Processing state drives the send button, both adapters and the empty view through
            // one closure.
            lifeCycleScope.launch {
                viewModel.getProcessTaskFlow().collect(
                    TaskProcessScreenOnCreateClosure6x2x1(
                        send,
                        fieldAdapter,
                        contentAdapter,
                        this@TaskProcessScreen,
                        emptyView
                    )
                )
            }
            lifeCycleScope.launch {
                // Input is requested with analytics tagged as coming from the start of the task.
                viewModel.getInputFlow(analyticData.with("task_location_source" to "task_location_source_start")).catch(
                    TaskProcessScreenOnCreateClosure6x3x1(
                        this@TaskProcessScreen
                    )
                ).collect(TaskProcessScreenOnCreateClosure6x3x2)
            }
            lifeCycleScope.launch {
                // Field updates carry the list and send button, so the closure can change
                // visibility and scrolling after a field changes.
                viewModel.getUpdateFieldFow().collect(
                    TaskProcessScreenOnCreateClosure6x4x1(
                        send,
                        fieldAdapter,
                        list,
                        this@TaskProcessScreen
                    )
                )
            }
            lifeCycleScope.launch {
                viewModel.getFavoriteFlow().collect(TaskProcessScreenOnCreateClosure6x5x1(this@TaskProcessScreen, toolbar))
            }
            lifeCycleScope.launch {
                // Drafts are looked up by the same taskId used for the task flow.
                viewModel.getDraftListFlow(it.taskId).collect(TaskProcessScreenOnCreateClosure6x6x1(this@TaskProcessScreen))
            }
            lifeCycleScope.launch {
                viewModel.getHasChangesFlow().collect(
                    TaskProcessScreenOnCreateClosure6x7x1(
                        fieldAdapter,
                        this@TaskProcessScreen
                    )
                )
            }
            when {
                // Chooses what to load: an attempt id loads that attempt, a draft id loads that
                // draft, and with neither the draft list is requested. Example: Arguments(7,
                // attemptId = 3, draftId = 5) loads attempt 3 and ignores the draft.
                it.attemptId != null -> viewModel.requestInput(
                    TaskProcessViewModel.Answer.Attempt(
                        it.attemptId
                    )
                )
                it.draftId != null -> viewModel.requestInput(TaskProcessViewModel.Answer.Draft(it.draftId))
                else -> viewModel.requestDraftList()
            }
        }
        // Runs after the current layout pass and clears whatever view the activity has focused, so
        // the screen opens without a focused field.
        root.post {
            (context as? Activity)?.currentFocus?.apply {
                clearFocus()
            }
        }
        // Runs whether or not Arguments were supplied, unlike the task flows above.
        viewModel.request()
        analyticService.sendTaskDetailsOpenEvent()

        // The keyboard listener is registered as soon as this object is built and unregistered in
        // onDestroy, so it does not outlive the screen. The cast requires context to be an
        // Activity.
        addLifecycleListener(object : Screen.LifecycleListener {

            // Commits the pending input once the keyboard gets hidden
            val keyboardEvent: Unregistrar = KeyboardVisibilityEvent.registerEventListener(
                context as Activity
            ) { isOpen ->
                if (!isOpen) {
                    commitInput(TaskProcessScreenOnCreateKeyboardEventClosure8x1x1)
                }
            }

            override fun onDestroy() {
                super.onDestroy()
                keyboardEvent.unregister()
            }
        })
    }

    /**
     * Smooth scrolling animates to the position instead of jumping.
     */
    internal fun scrollTo(list: RecyclerView, position: Int) {
        list.smoothScrollToPosition(position)
    }

    /**
     * Fills the header's description and points. The points layout is shown only when task.points
     * exists, and max is used both to pick the plural form and as the format argument. Example:
     * max 1 picks the singular form with "1". The description is rendered as markdown, and the
     * info layout is filled in a coroutine by the closure.
     */
    internal fun updateTaskDescriptionView(view: View, task: TaskModel) {
        val description = view.findViewById<TextView>(R.id.description)
        val infoLayout = view.findViewById<View>(R.id.info_layout)
        val pointLayout = view.findViewById<View>(R.id.points_layout)
        val pointText = view.findViewById<StatusTextView>(R.id.points)

        when {
            task.points != null -> {
                pointText.text = context.resources.getQuantityString(
                    R.plurals.common_point_number_text,
                    task.points.max,
                    task.points.max
                )
                pointLayout.isVisible = true
            }
            else -> pointLayout.isVisible = false
        }
        description.toMarkDown(task.description)
        lifeCycleScope.launch(
            block = TaskProcessScreenUpdateTaskDescriptionViewClosure(description, task, infoLayout, this)
        )
    }

    /**
     * Fills the review block. Status maps four statuses to strings and leaves the text empty for
     * any other, while setStatus styles it either way. The reviewer, comment and points views are
     * only touched when taskReview is non-null; otherwise they keep their previous state.
     */
    internal fun updateReviewView(
        view: View,
        review: TaskDetailsUiModel.Review
    ) {
        val status = view.findViewById<StatusTextView>(R.id.status_text)
        val reviewer = view.findViewById<TextView>(R.id.reviewer_label)
        val date = view.findViewById<TextView>(R.id.reviewer_text)
        val comment = view.findViewById<View>(R.id.comment_layout)
        val commentText = view.findViewById<ExpandableTextView>(R.id.comment_text)
        val pointText = view.findViewById<StatusTextView>(R.id.points)

        status.text = when (review.status) {
            StatusMaterial.ON_CHECKING -> context.getString(R.string.common_under_check_text)
            StatusMaterial.SUCCESS -> context.getString(R.string.common_accepted_status_text)
            StatusMaterial.FAILURE -> context.getString(R.string.common_declined_status_text)
            StatusMaterial.IN_PROGRESS -> context.getString(R.string.common_needs_improvement_status_text)
            else -> ""
        }
        status.setStatus(review.status)

        review.taskReview?.let {
            // An empty reviewer name falls back to a role text; the when covers the four user
            // types without an else.
            reviewer.text = it.user.name.ifEmpty {
                context.getString(
                    when (it.user.type) {
                        TaskDetailsUiModel.Review.User.Type.TypeAdmin -> R.string.tasks_verifying_administrator_text
                        TaskDetailsUiModel.Review.User.Type.TypeManager -> R.string.tasks_verifying_manager_text
                        TaskDetailsUiModel.Review.User.Type.TypeIntegration -> R.string.tasks_verifying_integration_text
                        TaskDetailsUiModel.Review.User.Type.TypeDeleted -> R.string.common_comments_user_deleted_text
                    }
                )
            }
            // The date view is only made visible when a review exists.
            date.text = timeHandler.getDateWithTime(it.date)
            date.isVisible = true
        }
        review.taskReview?.let {
            // An empty review text hides the comment block instead of showing an empty expandable
            // view.
            if (it.text.isNotEmpty()) {
                commentText.setText(it.text)
                val commentButton: TextView = view.findViewById(R.id.expand_button)
                commentText.setOnExpandListener(TaskProcessScreenUpdateReviewViewClosure2(commentButton, this))
                comment.isVisible = true
            } else {
                comment.isVisible = false
            }
        }
        review.taskReview?.let {
            // Points: null hides them, success with 0 hides them, success otherwise shows the
            // earned value in SUCCESS style, and any other status shows the maximum in ASSIGNED
            // style. Example: FAILURE with value 4 and max 10 shows 10.
            val points = review.points
            val isSuccess = review.status == StatusMaterial.SUCCESS
            when {
                points == null -> pointText.isVisible = false
                isSuccess && points.value == 0 -> pointText.isVisible = false
                isSuccess -> {
                    pointText.text = context.resources.getQuantityString(
                        R.plurals.common_point_number_text,
                        points.value,
                        points.value
                    )
                    pointText.setStatus(StatusMaterial.SUCCESS)
                    pointText.isVisible = true
                }
                else -> {
                    pointText.text = context.resources.getQuantityString(
                        R.plurals.common_point_number_text,
                        points.max,
                        points.max
                    )
                    pointText.setStatus(StatusMaterial.ASSIGNED)
                    pointText.isVisible = true
                }
            }
        }
    }

    /**
     * Shows the selected draft's date in the header. The container is hidden for null or empty
     * drafts. The select control appears when multiple drafts are enabled or more than one draft
     * exists. Example: one draft with multiple drafts disabled hides it.
     */
    internal fun updateDraftsView(
        view: View,
        drafts: TaskDetailsUiModel.Drafts?
    ) {
        val container = view.findViewById<View>(R.id.draft_container)
        if (drafts == null || drafts.items.isEmpty()) {
            container.isVisible = false
            return
        }

        container.isVisible = true

        val title: TextView = view.findViewById(R.id.title)
        val select: TextView = view.findViewById(R.id.select)

        val selectedDateFormat = timeHandler.getDateWithInTimeAndSeparator(drafts.selected.createdAt)

        if (drafts.multipleDraftIsEnabled || drafts.items.size > 1) {
            select.visible()
        } else {
            select.gone()
        }
        // Uses the same format as the dialog items, so the title matches the dialog entry.
        title.text = String.format(context.getString(R.string.myteam_tasks_data), selectedDateFormat)
        select.setOnClickListener {
            // Pending input is committed before the draft closure runs, so switching drafts does
            // not lose typed text.
            commitInput(TaskProcessScreenUpdateDraftsViewClosure1x1(this, drafts))
        }
    }

    /**
     * Builds dialog items newest first by createdAt, each labelled with the draft title format.
     * selected may be null, in which case no id is preselected; the dialog's second callback
     * navigates back.
     */
    internal fun showSelectDraftDialog(
        drafts: List<TaskDetailsUiModel.Drafts.Draft>,
        selected: TaskDetailsUiModel.Drafts.Draft?,
        multipleDraftIsEnabled: Boolean
    ) {
        val selectedDraftItems = drafts.sortedByDescending { it.createdAt }.map {
            val dateDraftFormat = timeHandler.getDateWithInTimeAndSeparator(it.createdAt)
            SelectDraftDialog.Item(
                it.id,
                String.format(context.getString(R.string.myteam_tasks_data), dateDraftFormat)
            )
        }
        showDialog(
            SelectDraftDialog(
                selectedDraftItems,
                selected?.id,
                multipleDraftIsEnabled,
                TaskProcessScreenShowSelectDraftDialogClosure(selected, this, multipleDraftIsEnabled),
                { onBackClick() }
            )
        )
    }

    /**
     * isValue is the new state; the snackbar follows it, and the same analytic action is sent for
     * both adding and removing.
     */
    private fun onFavoriteClick(isValue: Boolean) {
        viewModel.onFavoriteClick(isValue)
        analyticService.sendTaskAddToFavoriteAction()
        when {
            isValue -> FavoriteAddedSnackBar(root)
            else -> FavoriteRemovedSnackBar(root)
        }
    }

    /**
     * Sets the favorite item's checked state, which the menu click handler negates on the next
     * tap, and a tinted icon matching that state.
     */
    internal fun updateIsFavorite(
        value: Boolean,
        toolbar: androidx.appcompat.widget.Toolbar
    ) {
        val menuItem = toolbar.menu.findItem(R.id.favorite)
        val icon = when {
            value -> TintUtils.setDrawableTint(context, R.drawable.ic_bookmark_active, R.color.favoriteActive)
            else -> TintUtils.setDrawableTint(context, R.drawable.ic_bookmark, R.color.navBarElement)
        }
        menuItem.isChecked = value
        menuItem.icon = icon
    }

    /**
     * The picked date is stored as plain text input through the same path as typing.
     */
    private fun onDateClick(
        it: FieldModel
    ) {
        showDialog(FieldDateDialog { date ->
            onTextChanged(it, TaskDetailsUiModel.Field.Input.Text(date))
        })
    }

    /**
     * The open event is sent before the dialog appears. A scanned code is stored as text input
     * after the success event, and scan errors are shown as an error message.
     */
    private fun onScanClick(
        it: FieldModel
    ) {
        analyticService.sendScanOpenClickEvent()
        showDialog(
            FieldScanDialog(
                { code ->
                    analyticService.sendScanSuccessEvent()
                    onTextChanged(it, TaskDetailsUiModel.Field.Input.Text(code))
                },
                { error ->
                    showMessage(CommonMessage.error(error, TaskProcessScreenOnScanClickClosure2x1))
                }
            )
        )
    }

    /**
     * Pending input is committed before super.onPause, while the screen is still active.
     */
    override fun onPause() {
        if (!canGoBack) {
            commitInput(TaskProcessScreenOnPauseClosure)
        }
        super.onPause()
    }

    /**
     * Pops back one step, unlike onBackToTaskClick, which goes to the tasks home route.
     */
    internal fun onBackClick() {
        navigate(Navigation.Back())
    }

    private fun onBackToTaskClick() {
        navigate(TasksRouter.backToHome())
    }

    /**
     * Typed text and values from the date and scan dialogs all arrive here.
     */
    private fun onTextChanged(
        it: FieldModel,
        value: TaskDetailsUiModel.Field.Input
    ) {
        setFieldValue(it, value)
    }

    /**
     * Ignores fields whose type is not Chooser. Preselection comes from the current value, or is
     * empty when there is none. The result replaces the chosen options but keeps the existing
     * comment, or "" when there was no value. Example: comment "late" and options 3 and 5 picked
     * gives Chooser([3, 5], "late").
     */
    private fun onDropDownClick(
        it: FieldModel,
        value: TaskDetailsUiModel.Field.Input.Chooser?
    ) {
        val item = (it.type as? FieldModel.Type.Chooser) ?: return
        val options = item.options.map { FieldDropDownDialog.Option(it.id, it.text) }
        val selected = value?.values?.map { it.optionId } ?: emptyList()
        showDialog(
            FieldDropDownDialog(
                it.name,
                options,
                selected,
                item.multiple,
                { result ->
                    setFieldValue(
                        it,
                        TaskDetailsUiModel.Field.Input.Chooser(
                            result.map { option -> TaskDetailsUiModel.Field.Input.Chooser.Option(option.id) },
                            value?.comment ?: ""
                        )
                    )
                }
            )
        )
    }

    /**
     * Configures the file source dialog. retake is set when the field already has a value, and
     * "open" is only offered when that value also has a remote copy. The source chosen is camera
     * when camera-only, images for image fields, otherwise files, and remove is added on retake.
     * Example: an empty camera-only field adds only camera and opens it directly.
     */
    private fun onFileClick(
        it: FieldModel,
        value: TaskDetailsUiModel.Field.Input.File?
    ) {
        // Hidden first so the keyboard does not cover the dialog or camera.
        root.hideKeyboard()
        val item = (it.type as? FieldModel.Type.File) ?: return
        val title = it.name
        val description = it.hint
        val retake = value != null
        val isOpen = value?.remote != null
        val isImage = item.format == FieldModel.Type.File.Format.Image
        val isCameraOnly = item.cameraOnly

        // Shared between the requirement check and the dialog result
        val isError = AtomicReference<TaskDetailsUiModel.Location?>(null)
        // Free device space, used both by the requirement check and by validation of the picked
        // file.
        val maxSize = context.getAvailableSpaceOnDevice()

        val config = SelectFileDialog.Config.Builder()
            .title(title)
            .description(description)
            .retake(retake)
            .checkRequirements(TaskProcessScreenOnFileClickConfigClosure(item, this, maxSize, it, isError))
            .validate(TaskProcessScreenOnFileClickConfigClosure2(maxSize))
            .apply {
                if (retake && isOpen) {
                    open()
                }
                when {
                    isCameraOnly -> camera()
                    isImage -> images()
                    else -> files()
                }
                if (retake) {
                    remove()
                }
            }
            .build()

        val dialog = SelectFileDialog(
            config,
            TaskProcessScreenOnFileClickFileDialogClosure(isError, this, it, value)
        )
        // A single available source is opened directly without showing the chooser
        if (config.types.size == 1) {
            // Skips the chooser and starts the only source at once.
            dialog.onClick(context, config.types.first())
        } else {
            showDialog(dialog)
        }
    }

    internal fun showNoSpaceDialog() {
        showDialog(NoSpaceLeftDialog())
    }

    /**
     * Opens a file, preferring the remote url over the local path. The extension is the text after
     * the last dot, cut at "?", with slashes trimmed; example: "files/report.pdf?v=2" gives "pdf".
     * PDFs open in the pdf screen with an empty title, matching images open full screen, and
     * anything else goes to generic URL navigation.
     */
    internal fun onOpenFileClick(input: TaskDetailsUiModel.Field.Input.File) {
        val url = input.remote?.url ?: input.local
        val ext = url.substringAfterLast(".").substringBefore("?").trim('/')
        when {
            ext in LimitConstant.supportedExtensionDocumentPdf
            -> navigate(BaseRouter.toPdfScreen("", url))
            ext in LimitConstant.supportedExtensionImageJpgJpegPng
            -> navigate(BaseRouter.toFullImageScreen(Image(url)))
            else -> navigate(Navigation.Url(url))
        }
    }

    /**
     * Shares a web link built from the module id, the tasks tab and the task id; nothing happens
     * when arguments are not Arguments.
     */
    private fun onShareClick() {
        (arguments as? Arguments)?.let {
            val link = TasksFormatter().formatWebUrl(
                TasksFormatterArguments(
                    module.id, WebUrlConsts.Tab.TASKS, it
                        .taskId
                )
            )
            analyticService.sendShareClick()
            navigate(BaseRouter.toShareLink(link))
        }
    }

    /**
     * Single route from the screen to the view model for field changes; input and error default to
     * null, so a caller can send either one alone.
     */
    internal fun setFieldValue(
        field: FieldModel,
        input: TaskDetailsUiModel.Field.Input? = null,
        error: TaskDetailsUiModel.Field.Error? = null
    ) {
        viewModel.onFieldChanged(field, input, error)
    }

    /**
     * Renders a finished task into the empty view. All three cases use the check layout. Success
     * sets its own title, Check keeps the layout's title and sends an analytic event on retry, and
     * Limit shows the remaining time with retry hidden. The view replaces the List state set in
     * onCreate, and setState then switches to it.
     */
    internal fun updateCompleteView(
        emptyView: EmptyFrameView,
        completion: TaskModel.Completion
    ) {
        val inflater = LayoutInflater.from(context)
        val view = when (completion) {
            is TaskModel.Completion.Success -> inflater
                .inflate(R.layout.frame_task_complete_check, (emptyView as ViewGroup), false)
                .apply {
                    findViewById<View>(R.id.back).setOnClickListener { onBackToTaskClick() }
                    val retry = findViewById<View>(R.id.retry)
                    retry.setOnClickListener { onRetryClick() }
                    findViewById<TextView>(R.id.title).text = context.getString(R.string.tasks_success_title)
                    findViewById<TextView>(R.id.description).text = completion.text
                    retry.isVisible = completion.retry
                }

            is TaskModel.Completion.Check -> inflater
                .inflate(R.layout.frame_task_complete_check, (emptyView as ViewGroup), false)
                .apply {
                    findViewById<View>(R.id.back).setOnClickListener { onBackToTaskClick() }
                    val retry = findViewById<View>(R.id.retry)
                    retry.setOnClickListener {
                        analyticService.sendRunTaskAgainEvent()
                        onRetryClick()
                    }
                    findViewById<TextView>(R.id.description).text = completion.text
                    retry.isVisible = completion.retry
                }

            is TaskModel.Completion.Limit -> inflater
                .inflate(R.layout.frame_task_complete_check, (emptyView as ViewGroup), false)
                .apply {
                    findViewById<View>(R.id.back).setOnClickListener { onBackToTaskClick() }
                    val retry = findViewById<View>(R.id.retry)
                    retry.setOnClickListener { onRetryClick() }
                    findViewById<TextView>(R.id.description).text = getRemainingTime(completion.type)
                    retry.isVisible = false
                }
        }
        emptyView.setStateView(EmptyFrameView.State.List, view)
        emptyView.setState(EmptyFrameView.State.List)
    }

    /**
     * Uses the limit layout and registers it under LimitReachedEmptyState without switching state.
     * The description comes from the completion text, or the remaining time for Limit.
     */
    internal fun updateLimitReachedView(
        emptyView: EmptyFrameView,
        completion: TaskModel.Completion
    ) {
        val inflater = LayoutInflater.from(context)
        val view = inflater
            .inflate(R.layout.frame_task_complete_limit, (emptyView as ViewGroup), false)
            .apply {
                findViewById<View>(R.id.back).setOnClickListener { onBackToTaskClick() }
                findViewById<TextView>(R.id.description).text = when (completion) {
                    is TaskModel.Completion.Success -> completion.text
                    is TaskModel.Completion.Check -> completion.text
                    is TaskModel.Completion.Limit -> getRemainingTime(completion.type)
                }
            }
        emptyView.setStateView(LimitReachedEmptyState, view)
    }

    /**
     * Retry requests the draft list again, the same path as opening with neither an attempt nor a
     * draft id.
     */
    private fun onRetryClick() {
        viewModel.requestDraftList()
    }

    /**
     * Maps the limit type to the matching rounding and lowercases the remaining time with
     * Locale.ROOT before putting it into the hint. Example: Week uses Round.Week.
     */
    private fun getRemainingTime(type: TaskModel.Completion.Limit.Type): String {
        val round = when (type) {
            TaskModel.Completion.Limit.Type.Day -> ElberexTimeHandler.Round.Day
            TaskModel.Completion.Limit.Type.Week -> ElberexTimeHandler.Round.Week
            TaskModel.Completion.Limit.Type.Month -> ElberexTimeHandler.Round.Month
        }
        val remainingTimeString = timeHandler.getRoundRemainingTime(round).lowercase(Locale.ROOT)
        return String.format(context.getString(R.string.tasks_come_back_at_hint_text), remainingTimeString)
    }

    /**
     * Captures the focused view before hiding the keyboard; it is null when the focus is not an
     * EditText. The coroutine closure then receives it together with onCommit and this screen. The
     * cast requires context to be an Activity.
     */
    private fun commitInput(onCommit: () -> (Unit)) {
        val input = (context as Activity).currentFocus as? EditText
        root.hideKeyboard()
        lifeCycleScope.launch(
            block = TaskProcessScreenCommitInputClosure(input, onCommit, this)
        )
    }

    /**
     * When the flag is false, pending input is committed and an Exit commit is requested. The
     * flag's value at the moment of the call decides whether back proceeds.
     */
    override fun canGoBack(): Boolean {
        if (!canGoBack) {
            commitInput {
                viewModel.onCommitChanges(TaskProcessViewModel.Commit.Reason.Exit())
            }
        }
        return canGoBack
    }

    /**
     * TakeVideoRequiredSpace is typed Long by the final L and equals 200 * 1024 * 1024 =
     * 209,715,200 bytes.
     */
    companion object {

        // 200 MB
        const val TakeVideoRequiredSpace = 200 * 1024 * 1024L
    }
}
