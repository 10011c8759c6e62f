/*
 * Drives a task-answering screen: it loads a task, builds the editable form from a new draft, a
 * saved draft or a past attempt, mirrors each field edit into the draft store, uploads local files
 * and sends the answers. Most work is wired as shared flows: each loaded task is pushed into
 * taskFlow, and input requests, field validation, draft saving, favourites and draft lists each
 * combine that task with their own request flow, so nothing in them runs until both sides have
 * emitted. The validation and draft-saving pipelines are collected from init for the ViewModel's
 * whole life, while the other flows run only while the screen collects them. checkRequired,
 * checkErrors, uploadFiles and sendAnswers are the internal steps of a send; uploadFiles has to
 * come before sendAnswers because only files that already hold a remote token are sent.
 */
package com.elberex.tasks.screens.process

import androidx.lifecycle.viewModelScope
import com.elberex.common.features.configuration.configuration_api.data.repository.SupportModel
import com.elberex.common.features.configuration.configuration_api.data.repository.SupportRepository
import com.elberex.common.features.configuration.configuration_api.usecase.ConfigurationRepository
import com.elberex.commonresources.data.api.Image
import com.elberex.core.dialogs.UploadDialog
import com.elberex.core.dialogs.UploadDialog.LocalFile
import com.elberex.core.dialogs.UploadDialog.UploadFile
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.screens.viewmodel.edit
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.services.CodeException
import com.elberex.core.services.FileUploadApiService
import com.elberex.core.services.analytics.AnalyticData
import com.elberex.core.services.analytics.with
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.taskFavorite
import com.elberex.core.services.geolocation.LocationService
import com.elberex.tasks.data.model.FieldModel
import com.elberex.tasks.data.model.FieldModel.Type
import com.elberex.tasks.data.model.TaskAnswerModel
import com.elberex.tasks.data.model.TaskDraftModel
import com.elberex.tasks.data.model.TaskModel
import com.elberex.tasks.data.repository.TaskDraftRepository
import com.elberex.tasks.data.repository.TaskRepository
import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel
import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel.Drafts
import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel.Field
import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel.Field.Error
import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel.Field.Input
import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel.Location
import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel.Review
import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel.State
import com.elberex.tasks.services.TasksAnalyticService
import java.io.FileNotFoundException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.combineTransform
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each instance serves one task screen: metricTaskStartTime is fixed at construction and
 * analyticData grows over the session. draftDeleteScope is a separate IO scope rather than
 * viewModelScope, so draft deletions and commit requests launched on it are not cancelled along
 * with viewModelScope when the ViewModel is cleared.
 */
class TaskProcessViewModel(
    internal val taskRepository: TaskRepository,
    private val filesApi: FileUploadApiService,
    internal val geolocationService: LocationService,
    internal val favoriteRepository: FavoritesService,
    internal val isNewEntityRepository: IsNewEntityRepository,
    internal val draftRepository: TaskDraftRepository,
    internal val supportRepository: SupportRepository,
    internal val tasksAnalyticService: TasksAnalyticService,
    internal val configurationRepository: ConfigurationRepository
) : ElberexViewModel() {

    /**
     * Analytics context for the session; buildInputDetails adds task_id and is_draft to it, and
     * uploadFiles and sendAnswers attach their request metrics to whatever it holds at that
     * moment.
     */
    private var analyticData: AnalyticData = AnalyticData()

    /**
     * Trigger read by the flow from getTaskFlow; with no replay and no buffer, a request() emitted
     * while nobody collects that flow is dropped.
     */
    private val request = MutableSharedFlow<Unit>()
    /**
     * Latest Answer chosen by requestInput; getInputFlow combines it with the task, so every new
     * task emission runs the last Answer again against that task.
     */
    private val requestInputFlow = MutableSharedFlow<Answer>()
    /**
     * Fields waiting for validation; getValidateFieldEvent answers each one on updateFieldFlow
     * once a task has been loaded.
     */
    internal val validateInputFieldFlow = MutableSharedFlow<TaskDetailsUiModel.Field>()
    /**
     * Carries fields whose error was just recomputed; the validation pipeline puts a single field
     * in each list.
     */
    internal val updateFieldFlow = MutableSharedFlow<List<TaskDetailsUiModel.Field>>()
    private val updateFavoriteFlow = MutableSharedFlow<Boolean>()

    /**
     * Each task loaded through getTaskFlow is re-emitted here; with no replay, only collectors
     * already active see it, so the pipelines started in init always get it, while flows collected
     * later wait for the next task.
     */
    private val taskFlow: MutableSharedFlow<TaskModel> = MutableSharedFlow()
    /**
     * Replay of 1 hands the last built TaskDetailsUiModel to collectors that subscribe late.
     */
    internal val processFlow = MutableSharedFlow<TaskDetailsUiModel>(1)

    /**
     * Commit reasons from onCommitChanges, consumed by the flow from getHasChangesFlow.
     */
    private val requestCommitFlow = MutableSharedFlow<Commit.Reason>()

    private val requestDraftListFlow = MutableSharedFlow<Unit>()

    /**
     * Draft now being edited; buildInputDetails emits it, init mirrors it into currentDraft, and
     * getDraftUpdateField pairs it with field edits.
     */
    private val draftFlow = MutableSharedFlow<TaskDraftModel>()
    /**
     * Last edited field to write into the draft; null acts as a reset, so a newly emitted draft is
     * not paired with a field from the previous one.
     */
    internal val updateDraftFieldFlow = MutableSharedFlow<TaskDetailsUiModel.Field?>()
    /**
     * Changes recorded since the current draft was opened; buildInputDetails resets it to an empty
     * list each time it opens a draft.
     */
    internal val draftChangedFlow = MutableStateFlow<List<Commit.Change>>(arrayListOf())

    /**
     * Creation time in whole seconds; getTaskFlow compares an offline copy's saveAt against it,
     * e.g. created at 1000 and saveAt 1005 sends the download event, while saveAt 1000 does not.
     */
    private val metricTaskStartTime = System.currentTimeMillis() / 1000

    private val draftDeleteScope = CoroutineScope(Dispatchers.IO)

    /**
     * Gates the download analytics event and is copied into every Drafts value built here.
     */
    internal var multipleDraftIsEnabled = true

    /**
     * The three collectors live in viewModelScope for the ViewModel's lifetime; collecting the
     * validation and draft pipelines here makes them run even when no screen collects them.
     */
    init {
        viewModelScope.launch {
            draftFlow.collect { currentDraft = it }
        }

        viewModelScope.launch {
            getValidateFieldEvent().collect()
        }

        viewModelScope.launch {
            getDraftUpdateField().collect()
        }
    }

    /**
     * Wraps the request-driven task load; each model is pushed into taskFlow before this flow's
     * collector receives it, and since taskFlow has no buffer, that emit waits until its current
     * subscribers have taken the model.
     */
    fun getTaskFlow(moduleId: Int, taskId: Int): Flow<TaskModel> {
        return TaskProcessViewModelGetTaskFlowInlinedMapClosure(request, this, moduleId, taskId)
            .onEach { model ->
                this@TaskProcessViewModel.taskFlow.emit(model)

                // The download event fires only when an offline copy exists, was saved after this
                // ViewModel was created and multiple drafts are enabled; a missing offline copy
                // gives null, which does not equal true.
                if (model.offline?.let { it.saveAt > metricTaskStartTime } == true && multipleDraftIsEnabled) {
                    tasksAnalyticService.sendTaskDownloaded()
                }

                // For a task flagged new, the closure runs on Dispatchers.IO and the collector
                // waits for it to finish before the model is delivered.
                if (model.isNew) {
                    withContext(
                        Dispatchers.IO,
                        TaskProcessViewModelGetTaskFlowClosure2x1(this@TaskProcessViewModel, moduleId, model)
                    )
                }
            }
    }

    /**
     * Each pair of the latest task and Answer is turned into screen details by buildInputDetails
     * and also published to processFlow, so this flow's collector and processFlow's collectors get
     * the same result.
     */
    fun getInputFlow(analyticData: AnalyticData?): Flow<TaskDetailsUiModel> {
        return taskFlow.combine(requestInputFlow) { model: TaskModel, answer: Answer ->
            buildInputDetails(
                model,
                answer,
                analyticData
            )
        }
            .onEach(processFlow::emit)
    }

    fun getProcessTaskFlow(): MutableSharedFlow<TaskDetailsUiModel> {
        return processFlow
    }

    fun getUpdateFieldFow(): MutableSharedFlow<List<TaskDetailsUiModel.Field>> {
        return updateFieldFlow
    }

    /**
     * Checks one field at a time against the latest task and republishes it with the resulting
     * error. Text that has a value is checked by the repository, and a check that throws becomes
     * an error chosen by exception type; text leaves with no error otherwise, and every other
     * input, null included, keeps the error it came with.
     */
    private fun getValidateFieldEvent() =
        taskFlow.combine(validateInputFieldFlow) { model, field ->
            val input = field.input

            val error = try {
                when (input) {
                    is TaskDetailsUiModel.Field.Input.Text -> {
                        if (input.value.isNotEmpty()) {
                            taskRepository.isFieldValid(model.id, field.field.id, input.value)
                        }

                        null
                    }
                    else -> field.error
                }
            } catch (t: Throwable) {
                // A CodeException keeps its cause inside NotValidInput, IllegalStateException
                // gives a plain NotValidInput, IsFieldRequiredThrowable gives IsRequired, and any
                // other throwable leaves the field without an error.
                when (t) {
                    is CodeException -> Field.Error.NotValidInput(t)
                    is IllegalStateException -> Field.Error.NotValidInput()
                    is IsFieldRequiredThrowable -> Field.Error.IsRequired()
                    else -> null
                }
            }

            // The single field is wrapped in a list because updateFieldFlow carries lists.
            updateFieldFlow.emit(
                listOf(
                    TaskDetailsUiModel.Field(
                        field.field,
                        input,
                        error
                    )
                )
            )
        }

    /**
     * Mirrors each field edit into the current draft: it derives the stored answer type from the
     * field definition, converts the UI input into a draft input, records a change when that
     * differs from what the draft holds, runs the save-or-remove closure on IO, then emits Unit so
     * the collector started in init keeps running. A null field does nothing and emits nothing.
     */
    private fun getDraftUpdateField() = draftFlow.combineTransform(updateDraftFieldFlow) { model, field ->
        if (field != null) {
            // The answer type comes from the field definition, not the input: a Text field with
            // Number format maps to NUMBER, a multiple Chooser to MULTIPLE_CHOICE, an Image-format
            // File to IMAGE.
            val type = when (val type = field.field.type) {
                is Type.Text -> {
                    when (type.format) {
                        Type.Text.Format.Text -> TaskDraftModel.Answer.Type.TEXT
                        Type.Text.Format.Number -> TaskDraftModel.Answer.Type.NUMBER
                        Type.Text.Format.Date -> TaskDraftModel.Answer.Type.DATE
                        Type.Text.Format.Phone -> TaskDraftModel.Answer.Type.PHONE
                        Type.Text.Format.Email -> TaskDraftModel.Answer.Type.EMAIL
                    }
                }
                is Type.Chooser -> {
                    if (type.multiple) TaskDraftModel.Answer.Type.MULTIPLE_CHOICE else TaskDraftModel.Answer.Type.SINGLE_CHOICE
                }
                is Type.File -> {
                    when (type.format) {
                        Type.File.Format.All -> TaskDraftModel.Answer.Type.FILE
                        Type.File.Format.Image -> TaskDraftModel.Answer.Type.IMAGE
                    }
                }
            }

            // Converts the UI input into its draft form keyed by field id; a chooser keeps only
            // option ids, and a file keeps its local path, name, size and geolocation but no
            // remote token, so a file restored from a draft is uploaded again.
            val inputType = when (val input = field.input) {
                is TaskDetailsUiModel.Field.Input.Chooser -> {
                    TaskDraftModel.Answer.Input.Chooser(
                        field.field.id,
                        input.values.map { it.optionId },
                        input.comment
                    )
                }
                is TaskDetailsUiModel.Field.Input.File -> {
                    TaskDraftModel.Answer.Input.File(
                        field.field.id,
                        input.name,
                        input.local,
                        input.size,
                        input.geolocation?.let {
                            TaskDraftModel.Geolocation(it.lat, it.lng, it.time)
                        })
                }
                is TaskDetailsUiModel.Field.Input.Text -> TaskDraftModel.Answer.Input.Text(
                    field.field.id,
                    input.value
                )
                null -> null
            }

            // Compares, with equals, against the input stored in the draft for the same field id;
            // when nothing is stored the comparison is against null, so any non-null input counts
            // as a change, and a null input on a field with no stored answer does not.
            val hasChanges: Boolean = inputType != model.answers.associateBy { it.id }[field.field.id]?.input

            if (hasChanges) {
                draftChangedFlow.edit(TaskProcessViewModelGetDraftUpdateFieldClosure1x1)
            }

            // An input with nothing in it marks the answer for removal: a chooser with no options
            // and an empty comment, a file with an empty local path, empty text, or no input at
            // all.
            val isRemove = when (val input = field.input) {
                is TaskDetailsUiModel.Field.Input.Chooser -> input.values.isEmpty() && input.comment.isEmpty()
                is TaskDetailsUiModel.Field.Input.File -> input.local.isEmpty()
                is TaskDetailsUiModel.Field.Input.Text -> input.value.isEmpty()
                null -> true
            }

            // Persistence failures are printed and swallowed, so one failed write does not end the
            // collector, which init starts only once.
            try {
                withContext(
                    Dispatchers.IO,
                    TaskProcessViewModelGetDraftUpdateFieldClosure1x2(
                        inputType,
                        isRemove,
                        this@TaskProcessViewModel,
                        model,
                        field,
                        type
                    )
                )
            } catch (t: Throwable) {
                t.printStackTrace()
            }

            emit(Unit)
        }
    }

    /**
     * The most recently emitted draft; each delete request removes this one.
     */
    @Volatile
    private var currentDraft: TaskDraftModel? = null

    fun getHasChangesFlow(): Flow<Commit> =
        TaskProcessViewModelGetHasChangesFlowInlinedMapClosure(requestCommitFlow, this)

    fun requestDraftList() {
        viewModelScope.launch { requestDraftListFlow.emit(Unit) }
    }

    /**
     * Each requestDraftList call runs this again against the latest task: a task at its limit
     * yields null, otherwise the closure runs on IO with taskId.
     */
    fun getDraftListFlow(taskId: Int): Flow<Drafts?> {
        return taskFlow.combine(requestDraftListFlow) { model, _ ->
            if (model.isLimitReached) {
                null
            } else {
                withContext(
                    Dispatchers.IO,
                    TaskProcessViewModelGetDraftListFlowClosure1x1(this@TaskProcessViewModel, taskId)
                )
            }
        }
    }

    fun onFavoriteClick(value: Boolean) {
        viewModelScope.launch { updateFavoriteFlow.emit(value) }
    }

    /**
     * Each click builds the favourite entry from the latest task, using the original image if
     * there is one, stores it on IO through the closure and then emits the clicked value. Clicks
     * made before any task is loaded wait in combine, and only the latest such click is kept.
     */
    fun getFavoriteFlow(): Flow<Boolean> =
        taskFlow.combine(updateFavoriteFlow) { model, value ->
            val favorite = taskFavorite(
                model.id,
                model.name,
                model.image?.origin?.let { Image(it.url) },
                value
            )

            withContext(
                Dispatchers.IO,
                TaskProcessViewModelGetFavoriteFlowClosure1x1(this@TaskProcessViewModel, favorite)
            )

            value
        }

    /**
     * Emits exactly one Location or null: the closure is started in viewModelScope and the flow
     * suspends until it completes the deferred, so a collector such as first() in
     * buildInputDetails waits for that result.
     */
    fun getLocationFlow(required: Boolean, analyticData: AnalyticData? = null): Flow<Location?> {
        return flow {
            val completableDeferred = CompletableDeferred<Location?>()

            // the callback receives its own holder
            val callback = AtomicReference<((CoroutineScope) -> Unit)?>(null)
            // The closure is stored before it is invoked, so it can read its own holder once it
            // runs.
            callback.set(
                TaskProcessViewModelGetLocationFlowClosure1x1(
                    analyticData,
                    this@TaskProcessViewModel,
                    completableDeferred,
                    required,
                    callback
                )
            )
            callback.get()!!.invoke(viewModelScope)

            val location = completableDeferred.await()
            emit(location)
        }
    }

    /**
     * Each call triggers one load through the flow from getTaskFlow, provided that flow is being
     * collected.
     */
    fun request() {
        viewModelScope.launch {
            request.emit(Unit)
        }
    }

    fun requestInput(type: Answer) {
        viewModelScope.launch {
            requestInputFlow.emit(type)
        }
    }

    /**
     * Launched on draftDeleteScope rather than viewModelScope, so a commit request made while the
     * screen closes is not cancelled along with viewModelScope.
     */
    fun onCommitChanges(reason: Commit.Reason) {
        draftDeleteScope.launch {
            requestCommitFlow.emit(reason)
        }
    }

    fun onFieldChanged(field: FieldModel, input: Input?, error: Error?) {
        viewModelScope.launch(block = TaskProcessViewModelOnFieldChangedClosure(field, input, error, this))
    }

    fun onSendClick(fields: List<Field>, analyticData: AnalyticData?) {
        viewModelScope.launch(block = TaskProcessViewModelOnSendClickClosure(fields, this, analyticData))
    }

    /**
     * Converts filled fields into answer inputs, sends them with start and finish coordinates, and
     * returns details in the Sent state on success. On a CodeException it returns the task's
     * current state with server-reported field errors instead; other exceptions, including a null
     * server reply turned into NullPointerException, propagate to the caller.
     */
    internal suspend fun sendAnswers(
        task: TaskDetailsUiModel,
        fields: List<Field>,
        sendLocation: Location?
    ): TaskDetailsUiModel = run {
        // Only fields with content are sent: a chooser needs at least one option, so a comment
        // alone is dropped; a file needs a remote token from uploadFiles; text must be non-empty.
        // Chooser comments and text values are trimmed.
        val details = fields.mapNotNull {
            when (val input = it.input) {
                is Input.Chooser -> if (input.values.isNotEmpty()) {
                    TaskAnswerModel.Field.Input.Chooser(
                        it.field.id,
                        input.values.map {
                            TaskAnswerModel.Field.Input.Chooser.Option(
                                it.optionId
                            )
                        },
                        input.comment.trim()
                    )
                } else null
                is Input.File -> {
                    input.remote?.let { remote ->
                        TaskAnswerModel.Field.Input.File(
                            it.field.id,
                            input.name,
                            remote.token,
                            input.size,
                            input.geolocation?.let {
                                TaskAnswerModel.Field.Input.File.Geolocation(it.lat, it.lng, it.time)
                            })
                    }
                }
                is Input.Text -> if (input.value.isNotEmpty()) TaskAnswerModel.Field.Input.Text(
                    it.field.id,
                    input.value.trim()
                ) else null
                null -> null
            }
        }

        val startLocation = task.startLocation?.let {
            TaskAnswerModel.Geolocation.Location(
                it.lat,
                it.lng
            )
        }

        val finishLocation = sendLocation?.let {
            TaskAnswerModel.Geolocation.Location(
                it.lat,
                it.lng
            )
        }

        // The start time comes from the start location; with no start location the time is sent as
        // 0.
        val geolocation = TaskAnswerModel.Geolocation(startLocation, finishLocation, task.startLocation?.time ?: 0)

        if (task.review != null) {
            tasksAnalyticService.sendAnswerSendEvent()
        } else {
            tasksAnalyticService.sendAnswerSendEvent()
        }

        // Wall-clock milliseconds; startTime is reused to hold the elapsed request time once the
        // call returns or fails.
        val requestDuration = { System.currentTimeMillis() }

        var startTime = requestDuration()

        val mAnalyticData = analyticData

        try {
            TaskDetailsUiModel(
                taskRepository.sendAnswer(
                    task.task.id,
                    task.review?.attemptId,
                    details,
                    geolocation
                ) ?: throw NullPointerException(),
                task.startLocation,
                fields,
                task.review,
                task.drafts,
                TaskDetailsUiModel.State.Sent()
            )
                .also {
                    // Elapsed time, e.g. a start at 5000 and a finish at 5320 gives 320 ms for
                    // request_duration.
                    startTime = requestDuration() - startTime

                    mAnalyticData.with(
                        "request_duration" to startTime,
                        "request_path" to "tasks/${task.task.id}/answers",
                    ).run {
                        tasksAnalyticService.sendUploadAnswersSuccess(this)
                    }
                }
        } catch (t: CodeException) {
            startTime = requestDuration() - startTime

            mAnalyticData.with(
                "request_duration" to startTime,
                "request_path" to "tasks/${task.task.id}/answers",
                "error_code" to t.code,
                "localized_error" to t.message
            ).run {
                tasksAnalyticService.sendUploadAnswersError(this)
            }

            // Only a SendFieldErrorThrowable names failing fields; any other CodeException leaves
            // every field without an error.
            val errors = when (t) {
                is TaskRepository.SendFieldErrorThrowable -> t.errorIds
                else -> emptyList()
            }

            // Fields whose id the server listed get NotValidInput and all others are cleared, e.g.
            // errorIds [3] with fields 1 and 3 marks only field 3; the state stays as it was
            // rather than Sent.
            TaskDetailsUiModel(
                task.task,
                task.startLocation,
                fields.map {
                    val error = if (errors.contains(it.field.id)) {
                        TaskDetailsUiModel.Field.Error.NotValidInput()
                    } else {
                        null
                    }

                    TaskDetailsUiModel.Field(
                        it.field,
                        it.input,
                        error
                    )
                },
                task.review,
                task.drafts,
                task.state
            )
        }
    }

    /**
     * Throws when any field carries an error and puts every such field in the exception, so a send
     * can stop before upload.
     */
    @Throws(ValidateFieldFailedThrowable::class)
    internal fun checkErrors(processFields: List<Field>) {
        val errors = processFields.filter { it.error != null }

        if (errors.isNotEmpty()) {
            throw ValidateFieldFailedThrowable(errors)
        }
    }

    /**
     * Returns the fields with errors recomputed for required-ness alone: a required field is
     * filled by non-empty text, at least one chooser option, or a file with either a remote token
     * or a local path, so a picked but not yet uploaded file passes. Any earlier error is
     * replaced, and non-required fields come back with no error.
     */
    internal fun checkRequired(fields: List<Field>): List<Field> {
        val errors = mutableMapOf<Int, Error.IsRequired>()

        return fields.map {
            val error = if (it.field.isRequired) {
                when (val input = it.input) {
                    is Input.Text -> input.value.isNotEmpty()
                    is Input.Chooser -> input.values.isNotEmpty()
                    is Input.File -> {
                        input.remote != null || input.local.isNotEmpty()
                    }
                    null -> false
                }.let { filled ->
                    if (filled) null else Error.IsRequired()
                }
            } else {
                null
            }

            if (error != null) {
                errors[it.field.id] = error
            }

            Field(
                it.field,
                it.input,
                error
            )
        }
    }

    /**
     * Uploads every file field that has no remote token yet through an UploadDialog and waits for
     * the dialog's closure to complete the deferred with per-file results. Fields whose file
     * uploaded gain a remote token and lose their error, failed ones get NotValidInput, and every
     * other field comes back unchanged.
     */
    internal suspend fun uploadFiles(fields: List<Field>): List<Field> {
        val dialogFiles = fields.filter { it.input is Input.File && it.input.remote == null }
            .map {
                LocalFile(
                    it.field.id,
                    (it.input as Input.File).local,
                    it.input.size
                )
            }
        // With nothing to upload, no dialog is shown and the input list is returned as is.
        if (dialogFiles.isEmpty()) {
            return fields
        }

        val completable = CompletableDeferred<List<UploadFile>>()
        dialog(
            UploadDialog(
                viewModelScope,
                filesApi,
                dialogFiles,
                TaskProcessViewModelUploadFilesClosure2(completable)
            )
        )

        val requestDuration = { System.currentTimeMillis() }
        var startTime = requestDuration()
        // Results are keyed by field id, so each field looks up its own outcome; the measured
        // duration covers the whole wait on the dialog.
        val result = completable.await()
            .associateBy {
                when (it) {
                    is UploadFile.Error -> {
                        it.id
                    }
                    is UploadFile.Remote -> {
                        it.id
                    }
                }
            }

        startTime = requestDuration() - startTime

        val metrics = analyticData.with(
            "request_duration" to startTime,
            "request_path" to "file/upload"
        )

        return fields.map {
            when (val file = result[it.field.id]) {
                is UploadFile.Error -> {
                    metrics.with(
                        "file_path" to file.file.path,
                        "file_size" to file.file.size,
                        "file_exist" to (file.error !is FileNotFoundException),
                        "error_code" to (file.error as? CodeException)?.code,
                        "localized_error" to file.error.localizedMessage
                    ).run {
                        tasksAnalyticService.sendUploadFileError(this)
                    }

                    // UnknownHostException and CancellationException end the whole call with that
                    // exception; any other failure stays on its own field.
                    when (file.error) {
                        is UnknownHostException -> throw file.error
                        is CancellationException -> throw file.error
                        else -> Unit
                    }

                    val error = Error.NotValidInput(file.error)
                    Field(it.field, it.input, error)
                }
                is UploadFile.Remote -> {
                    // Rebuilds the file input with the returned url and token while keeping the
                    // local path, name, size and geolocation; the empty and zero fallbacks apply
                    // only when the field's input is not a file.
                    val fileInput = it.input as? Input.File
                    val inputLocal = fileInput?.local ?: ""
                    val inputRemote = Input.File.Remote(
                        file.url,
                        file.token
                    )
                    val fileName = fileInput?.name ?: ""
                    val fileSize = fileInput?.size ?: 0L
                    val fileGeolocation = fileInput?.geolocation
                    val input = Input.File(inputLocal, inputRemote, fileName, fileSize, fileGeolocation)

                    metrics.with(
                        "file_path" to (it.input as? Input.File)?.local,
                        "file_size" to (it.input as? Input.File)?.size,
                        "file_exist" to true
                    ).run {
                        tasksAnalyticService.sendUploadFileSuccess(this)
                    }

                    Field(it.field, input, null)

                }
                else -> it
            }
        }
    }

    /**
     * Does nothing until a draft has been emitted; the delete runs on draftDeleteScope, so it is
     * not cancelled with viewModelScope when the screen closes.
     */
    fun onDeleteDraftClick() {
        // The draft is picked at the request, so a draft loaded later is not deleted with it.
        val draft = currentDraft ?: return
        draftDeleteScope.launch {
            draftRepository.deleteDraft(draft.id)
        }
    }

    /**
     * Decides whether a stored draft answer still fits a field before it is restored. A non-empty
     * answer name must equal the field name. A single chooser accepts an unnamed answer of any
     * type or a SINGLE_CHOICE one; a multiple chooser needs MULTIPLE_CHOICE; a file field
     * requiring geolocation accepts only IMAGE when the stored file has no location, otherwise
     * FILE or IMAGE; a text field needs its format's type, e.g. Phone needs PHONE.
     */
    private fun isSameType(
        answer: TaskDraftModel.Answer,
        field: FieldModel
    ): Boolean {
        if (!answer.name.isEmpty() && field.name != answer.name) {
            return false
        }

        return when (val type = field.type) {
            is Type.Chooser -> {
                if (!type.multiple) {
                    answer.name.isEmpty() || answer.type == TaskDraftModel.Answer.Type.SINGLE_CHOICE
                } else {
                    answer.type == TaskDraftModel.Answer.Type.MULTIPLE_CHOICE
                }
            }
            is Type.File -> {
                if (type.geolocation && (answer.input as? TaskDraftModel.Answer.Input.File)?.location == null) {
                    answer.type == TaskDraftModel.Answer.Type.IMAGE
                } else {
                    answer.type == TaskDraftModel.Answer.Type.FILE
                        || answer.type == TaskDraftModel.Answer.Type.IMAGE
                }
            }
            is Type.Text -> {
                answer.type == when (type.format) {
                    Type.Text.Format.Text -> TaskDraftModel.Answer.Type.TEXT
                    Type.Text.Format.Number -> TaskDraftModel.Answer.Type.NUMBER
                    Type.Text.Format.Date -> TaskDraftModel.Answer.Type.DATE
                    Type.Text.Format.Phone -> TaskDraftModel.Answer.Type.PHONE
                    Type.Text.Format.Email -> TaskDraftModel.Answer.Type.EMAIL
                }
            }
        }
    }

    /**
     * Maps a server comment and its author to the review model, each user type to the matching
     * one.
     */
    private fun toUiModel(comment: TaskAnswerModel.Comment): Review.Comment {
        return Review.Comment(
            comment.id,
            comment.text,
            comment.date,
            Review.User(
                comment.user.id,
                when (comment.user.type) {
                    TaskAnswerModel.Comment.User.Type.TypeAdmin -> Review.User.Type.TypeAdmin
                    TaskAnswerModel.Comment.User.Type.TypeManager -> Review.User.Type.TypeManager
                    TaskAnswerModel.Comment.User.Type.TypeIntegration -> Review.User.Type.TypeIntegration
                    TaskAnswerModel.Comment.User.Type.TypeDeleted -> Review.User.Type.TypeDeleted
                },
                comment.user.avatar,
                comment.user.name
            )
        )
    }

    /**
     * Emits the support model only when the closure returns one; a null result completes the flow
     * without emitting, so this flow never delivers null.
     */
    fun requestSupport(): Flow<SupportModel?> {
        return flow {
            val support = withContext(
                Dispatchers.IO,
                TaskProcessViewModelRequestSupportSupportClosure1x1(this@TaskProcessViewModel)
            )

            support?.let { emit(it) }
        }
    }

    /**
     * Builds screen details for one Answer against the task. An Attempt gives read-only review
     * data from the server; New and Draft open a draft, reset the draft pipeline and publish that
     * draft before returning.
     */
    private suspend fun buildInputDetails(
        model: TaskModel,
        answer: Answer,
        analyticData: AnalyticData?
    ): TaskDetailsUiModel {
        // Every call adds the task id, and whether a saved draft is being opened, to the session
        // analytics.
        this.analyticData = this.analyticData.with(
            "task_id" to model.id,
            "is_draft" to (answer is Answer.Draft)
        )

        return when (answer) {
            is Answer.Attempt -> {
                // Server answers are matched to the task's fields by id; a field with no answer
                // gets null input, and a file answer gets an empty local path and name but keeps
                // its remote url and token, so uploadFiles skips it.
                val answers = taskRepository.getAnswers(answer.attemptId)

                TaskDetailsUiModel(
                    model,
                    null,
                    model.fields.map { field ->
                        TaskDetailsUiModel.Field(
                            field,
                            answers.fields.associateBy { it.id }.let { it[field.id]?.value?.let { input ->
                                when (input) {
                                    is TaskAnswerModel.Field.Input.Chooser -> Input.Chooser(
                                        input.values.map { Input.Chooser.Option(it.id) },
                                        input.comment ?: ""
                                    )
                                    is TaskAnswerModel.Field.Input.File -> Input.File(
                                        "",
                                        Input.File.Remote(
                                            input.url,
                                            input.token
                                        ),
                                        "",
                                        input.size,
                                        input.location?.let {
                                            Input.File.Geolocation(it.lat, it.lng, it.time)
                                        })
                                    is TaskAnswerModel.Field.Input.Text -> Input.Text(input.value)
                                }
                            } },
                            null
                        )
                    },
                    answers.comment?.let { toUiModel(it) }
                        .let { comment ->
                            TaskDetailsUiModel.Review(
                                answer.attemptId,
                                answers.status.status,
                                answers.points?.let { Review.Points(it.value, it.max) },
                                comment,
                                answers.fields.map { field ->
                                    Review.FieldReview(
                                        field.id,
                                        field.comments.map { comment -> toUiModel(comment) }
                                    )
                                }
                            )
                        },
                    null,
                    State.Process(),
                )
            }
            is Answer.New -> {
                // Earlier drafts are deleted before the limit check, so the deletion happens even
                // when the task then shows the limit state.
                if (answer.deleteAllDrafts) {
                    draftRepository.deleteDraftsByTaskId(model.id)
                }

                // At the limit no draft is opened and no fields are shown.
                if (model.isLimitReached) {
                    return TaskDetailsUiModel(
                        model,
                        null,
                        emptyList(),
                        null,
                        null,
                        State.Limit(false)
                    )
                }

                // A start location is fetched only when the task asks for one on start; the call
                // waits for the location flow's single result, and call-specific analytics take
                // precedence over the session's.
                val start = model.geolocation?.run {
                    if (onStart) {
                        getLocationFlow(true, (analyticData ?: this@TaskProcessViewModel.analyticData).with("task_title" to model.name))
                            .first()
                    } else {
                        null
                    }
                }

                // The draft for a new answer comes from the closure run on IO with the start
                // location.
                val draft = withContext(
                    Dispatchers.IO,
                    TaskProcessViewModelGetInputFlowDraftClosure1x2(this@TaskProcessViewModel, model, start)
                )

                val drafts = Drafts(
                    emptyList(),
                    Drafts.Draft(draft.id, draft.name, draft.createdAt),
                    multipleDraftIsEnabled
                )

                // Order matters: clearing the pending field first keeps getDraftUpdateField from
                // writing the previous draft's last edit into the new draft when draftFlow emits,
                // and the change list is emptied before the draft becomes current.
                updateDraftFieldFlow.emit(null)

                draftChangedFlow.emit(arrayListOf())

                draftFlow.emit(draft)

                TaskDetailsUiModel(
                    model,
                    start,
                    emptyList(),
                    null,
                    drafts,
                    State.Process()
                )
            }
            is Answer.Draft -> {
                // Loads the requested draft on IO and restores a field's answer only when one
                // exists for its id and isSameType accepts it; otherwise the field starts empty.
                val draft = withContext(
                    Dispatchers.IO,
                    TaskProcessViewModelGetInputFlowDraftClosure1x1(this@TaskProcessViewModel, answer)
                )
                val draftAnswers = draft.answers.associateBy { it.id }

                val details = model.fields.map { field ->
                    val answer = draftAnswers[field.id]
                    if (answer == null || !isSameType(answer, field)) {
                        Field(field, null, null)
                    } else {
                        // If the stored input is not the kind the field type expects, the cast
                        // yields null and the field starts empty; chooser values become option ids
                        // through toInt, and restored files carry no remote token.
                        when (field.type) {
                            is Type.Chooser -> {
                                (answer.input as? TaskDraftModel.Answer.Input.Chooser)?.run {
                                    Input.Chooser(
                                        values.map { Input.Chooser.Option(it.toInt()) },
                                        comment ?: ""
                                    )
                                }
                            }
                            is Type.File -> {
                                (answer.input as? TaskDraftModel.Answer.Input.File)?.run {
                                    Input.File(
                                        path,
                                        null,
                                        name,
                                        size,
                                        location?.let {
                                            Input.File.Geolocation(it.lat, it.lng, it.time)
                                        }
                                    )
                                }
                            }
                            is Type.Text -> {
                                (answer.input as? TaskDraftModel.Answer.Input.Text)?.run {
                                    Input.Text(
                                        value
                                    )
                                }
                            }
                        }.let { Field(field, it, null) }
                    }
                }

                // Lists every draft of the task from the repository next to the opened one.
                val drafts = Drafts(
                    draftRepository.getDraftListByTaskId(model.id).map {
                        Drafts.Draft(
                            it.id,
                            it.name,
                            it.createdAt
                        )
                    },
                    Drafts.Draft(draft.id, draft.name, draft.createdAt),
                    multipleDraftIsEnabled
                )
                // Same reset order as for a new answer.
                updateDraftFieldFlow.emit(null)

                draftChangedFlow.emit(arrayListOf())

                draftFlow.emit(draft)

                // The start location is restored from the draft rather than fetched again.
                TaskDetailsUiModel(
                    model,
                    draft.startLocation?.let {
                        Location(
                            it.lat,
                            it.lng,
                            it.time
                        )
                    },
                    details,
                    null,
                    drafts,
                    State.Process()
                )
            }
        }
    }

    /**
     * Selects what the form shows: a fresh draft, optionally after deleting the task's drafts, an
     * existing draft by id, or a sent attempt by id.
     */
    sealed class Answer {
        class New(val deleteAllDrafts: Boolean = false) : Answer()
        class Draft(val draftId: Int) : Answer()
        class Attempt(val attemptId: Int) : Answer()
    }

    /**
     * Request to commit draft changes, pairing the recorded changes with the reason for the
     * commit.
     */
    class Commit(
        val changes: List<Change>,
        val reason: Reason
    ) {
        sealed class Change {
            class Field : Change()
        }

        sealed class Reason {
            class Exit : Reason()
            class SendOffline : Reason()
        }
    }

    /**
     * The validation pipeline turns this into an IsRequired error.
     */
    class IsFieldRequiredThrowable : Throwable()
    /**
     * Thrown by checkErrors and carries every field that has an error.
     */
    class ValidateFieldFailedThrowable(val fields: List<Field>) : Throwable()
}
