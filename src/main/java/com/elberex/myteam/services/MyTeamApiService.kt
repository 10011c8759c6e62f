/*
 * Wraps the Retrofit interface MyTeamRetrofitApi for a manager's team screens, reaching it through
 * the retrofitService of the RetrofitInteractorService base. Most methods pass their arguments
 * straight to one endpoint and return the DTO unchanged. Some first turn a UI content-type or
 * status string into the value the API expects, and one builds a JSON filter body from two
 * checkbox trees. Error handling differs by method: some throw CodeException when the response
 * carries an error, some call errorChecker, and the rest leave checking to the caller.
 * getEmployees, getUsersByFilters and getUserTrackDetails also convert responses into app models
 * through converter and deadlineProvider.
 */
package com.elberex.myteam.services

import com.elberex.authorization.data.requests.GroupsDto
import com.elberex.common_api.data.model.ImageModel
import com.elberex.common_api.data.network.ResponseDto
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.FilterState
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.services.CodeException
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.UpdateException
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.toInt
import com.elberex.core.utils.json
import com.elberex.core.utils.tree_structure.TreeNode
import com.elberex.core.utils.tree_structure.multinode.MultiTreeNode
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.core.view.results_widget.WidgetDataDeserializer
import com.elberex.core.view.results_widget.WidgetDeserializer
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestUserResultDto
import com.elberex.learningprograms.data.api.response.UserAnswersDeserializer
import com.elberex.myteam.data.AveragePassingResponse
import com.elberex.myteam.data.ReportMaterialsResponse
import com.elberex.myteam.data.TeamResultsResponse
import com.elberex.myteam.data.UserActivityResponse
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.data.models.NodeModel
import com.elberex.myteam.data.models.TaskAnswerReviewModel
import com.elberex.myteam.data.models.TrackDetailsModel
import com.elberex.myteam.data.network.CheckingWidgetDto
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.form.FormFilterRepository
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group.GroupFilterRepository
import com.elberex.myteam.services.dtos.answers.AnswersResponse
import com.elberex.myteam.services.dtos.answers.Option
import com.elberex.myteam.services.dtos.category.CategoryResponseDto
import com.elberex.myteam.services.dtos.employee_details.ReportListDto
import com.elberex.myteam.services.dtos.employee_materials.EmployeeMaterialsResponse
import com.elberex.myteam.services.dtos.filter.GroupsHierarchyResponse
import com.elberex.myteam.services.dtos.filter.MyTeamFilterItemResponse
import com.elberex.myteam.services.dtos.filter.MyTeamFilterResponse
import com.elberex.myteam.services.dtos.filter.SaveUserFilterDto
import com.elberex.myteam.services.dtos.filter.UserFilterDto
import com.elberex.myteam.services.dtos.filter.UserFiltersListDto
import com.elberex.myteam.services.dtos.filter.UsersCountResponse
import com.elberex.myteam.services.dtos.material_details.MaterialFullDetailsResponse
import com.elberex.myteam.services.dtos.material_details.MaterialFullDto
import com.elberex.myteam.services.dtos.material_details.ProgramDetailsResponse
import com.elberex.myteam.services.dtos.material_details.ProgramMaterialResponse
import com.elberex.myteam.services.dtos.materials.MaterialAttemptListDto
import com.elberex.myteam.services.dtos.materials.MaterialStatusListDto
import com.elberex.myteam.services.dtos.materials.ModuleDto
import com.elberex.myteam.services.dtos.reviews.ManagerReviewResponseDto
import com.elberex.myteam.services.dtos.reviews.ReviewedFieldDto
import com.elberex.myteam.services.dtos.reviews.ReviewerCommentDto
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.Single
import java.util.LinkedList
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Response

/**
 * One instance is shared app-wide. baseUrl, okClient and eventBus go only to the base class.
 * converter, errorChecker and deadlineProvider are kept for the mapping and checking done here.
 */
@Singleton
class MyTeamApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okClient: OkHttpClient,
    eventBus: AppEventBus,
    private val converter: MyTeamConverter,
    private val errorChecker: ErrorChecker,
    private val deadlineProvider: DeadlineProvider
) : RetrofitInteractorService<MyTeamRetrofitApi>(
    baseUrl,
    okClient,
    eventBus
) {

    /**
     * Extends the base Gson setup with custom deserializers for four types whose JSON shape
     * varies. Each deserializer gets a lambda rather than a Gson instance, so it reads gson only
     * when it runs, after the builder has produced it. Nested values can then be parsed with the
     * fully configured Gson.
     */
    override fun createGson(): GsonBuilder {
        return super.createGson()
            .registerTypeAdapter(WidgetData::class.java, WidgetDataDeserializer { gson })
            .registerTypeAdapter(Option::class.java, AnswerDeserializer { gson })
            .registerTypeAdapter(Widget::class.java, WidgetDeserializer { gson })
            .registerTypeAdapter(
                ProgramMaterialTestUserResultDto.UserAnswers::class.java,
                UserAnswersDeserializer { gson })
    }

    /**
     * The UI content type goes through convertContentTypeToDtoType, so "trajectory" is sent as
     * "learning_materials". A response with a non-null error becomes a CodeException; otherwise
     * the whole response is returned as-is.
     */
    suspend fun getMaterials(
        page: Int,
        moduleId: Int,
        contentType: String,
        managerId: Int,
        query: String = ""
    ) = with(retrofitService.getMaterials(page, moduleId, convertContentTypeToDtoType(contentType), managerId, query)) {
        // A missing error code is reported as 0.
        error?.let { throw CodeException(it.code ?: 0, it.message) }
        this
    }

    /**
     * The raw employee list is converted to EmployeeListBean items by converter. No error field is
     * inspected here.
     */
    suspend fun getEmployees(managerId: Int): List<EmployeeListBean> =
        converter.mapToListEmployeeListBean(retrofitService.getAllEmployees(managerId))

    /**
     * The content type becomes a path segment through getPathFromContentType, so "task" becomes
     * "tasks" and "trajectory" becomes "learning_track". The response is returned without any
     * error check.
     */
    suspend fun getMaterialEmployeesNew(
        contentType: String,
        trainingId: Int,
        managerId: Int
    ): MaterialFullDetailsResponse = retrofitService.getEmployeesForMaterialNew(
        getPathFromContentType(contentType),
        trainingId,
        managerId
    )

    /**
     * Same path mapping as getMaterialEmployeesNew. Here trainingId may be null, and results are
     * paged from page 0 by default.
     */
    suspend fun getMaterialEmployees(
        contentType: String,
        trainingId: Int?,
        managerId: Int,
        status: String,
        page: Int = 0
    ): ResponseDto<MaterialFullDto> =
        retrofitService.getEmployeesForMaterial(getPathFromContentType(contentType), trainingId, managerId, status, page)

    /**
     * Uses the getPathFromContentType mapping. answerId is null by default, for calls that do not
     * name one answer.
     */
    suspend fun getAnswers(
        contentType: String,
        trainingId: Int,
        userId: Int,
        managerId: Int,
        answerId: Int? = null
    ): AnswersResponse = retrofitService.getAnswers(
        getPathFromContentType(contentType),
        trainingId,
        userId,
        managerId,
        answerId
    )

    /**
     * Reuses the getAnswers endpoint with the path fixed to "interviews". It matches
     * getAnswers("interviews", surveyId, userId, managerId, answerId).
     */
    suspend fun getSurveyAnswersList(
        surveyId: Int,
        userId: Int,
        managerId: Int,
        answerId: Int? = null
    ): AnswersResponse = retrofitService.getAnswers(
        "interviews",
        surveyId,
        userId,
        managerId,
        answerId
    )

    /**
     * HTTP failures are passed to the error checker through doOnError, so the original error still
     * reaches the subscriber. Successful bodies of type BaseElberexBean are checked inside map,
     * where a throw from the checker turns into an error on the Single.
     */
    private fun <T> Single<T>.checkErrors(): Single<T> = this
        .doOnError {
            // Only HTTP errors carry a response to inspect. Other failures pass through doOnError
            // unexamined.
            if (it is HttpException) {
                it.response()?.let { response ->
                    @Suppress("UNCHECKED_CAST")
                    val r = response as Response<BaseElberexBean<String, String>>
                    errorChecker.checkError(r)
                }

            }
        }
        .map {
            // Generic arguments are erased, so the test uses star projections. Values that are not
            // BaseElberexBean are emitted without checking.
            if (it is BaseElberexBean<*, *>) {
                @Suppress("UNCHECKED_CAST")
                errorChecker.checkError(it as BaseElberexBean<String, String>)
            }
            it
        }

    /**
     * errorChecker.checkError runs before the response is returned, so any exception it throws
     * reaches the caller instead of a value.
     */
    suspend fun getInfoEmployee(
        employeeId: Int,
        managerId: Int
    )= with(retrofitService.getInfoEmployee(employeeId,managerId)) {
        errorChecker.checkError(this)
        this
    }

    /**
     * Like the other one-line wrappers below, this returns the BaseElberexBean without inspecting
     * its error part.
     */
    suspend fun getEmployeeMaterials(userId: Int,managerId: Int): BaseElberexBean<EmployeeMaterialsResponse, Any> = retrofitService.getEmployeeMaterials(userId,managerId)

    suspend fun getReports(managerId: Int): BaseElberexBean<ReportListDto, Any> =
        retrofitService.getReports(managerId)

    /**
     * managerId and type may be null. moduleId is null by default.
     */
    suspend fun getMaterialsPassing(
        managerId: Int?,
        type: String?,
        moduleId: Int? = null
    ): BaseElberexBean<ReportMaterialsResponse, Any> =
        retrofitService.getMaterialsPassing(managerId,type, moduleId)

    suspend fun getUserActivity(
        managerId: Int?
    ): BaseElberexBean<UserActivityResponse, Any> =
        retrofitService.getUserActivity(managerId)

    suspend fun getAveragePassing(
        managerId: Int?
    ): BaseElberexBean<AveragePassingResponse, Any> =
        retrofitService.getAveragePassing(managerId)

    suspend fun getTeamResults(
        managerId: Int?
    ): BaseElberexBean<TeamResultsResponse, Any> =
        retrofitService.getTeamResults(managerId)

    /**
     * managerId is optional here and in getProgramMaterial.
     */
    suspend fun getProgramMaterials(userId: Int,programId: Int,managerId: Int?): BaseElberexBean<ProgramDetailsResponse, Any> =
        retrofitService.getProgramDetails(userId, programId, managerId)

    suspend fun getProgramMaterial(userId: Int,programId: Int,materialId: Int,managerId: Int?): BaseElberexBean<ProgramMaterialResponse, Any> =
        retrofitService.getProgramMaterial(userId, programId, materialId, managerId)

    suspend fun getFilters(managerId: Int): BaseElberexBean<MyTeamFilterResponse, Any> =
        retrofitService.getFilters(managerId)

    /**
     * Sends a POST-style body rather than query parameters. For id = 5 and search = "ab" the body
     * is {"question_ids":[5],"search":"ab"}. With id null and search null or empty, an empty
     * object {} is sent.
     */
    suspend fun getFilterForm(
        page: Int = 0,
        managerId: Int? = null,
        id: Int? = null,
        search: String? = null
    ): BaseMetaElberexBean<MyTeamFilterItemResponse, Any> {
        val body = JsonObject()
        id?.let {
            // The single id is wrapped in an array to fit the question_ids field.
            body.add("question_ids", JsonArray().apply { add(it) } )
        }
        if (!search.isNullOrEmpty()) {
            body.addProperty("search", search)
        }

        return retrofitService.getFilterFormAnswers(page, managerId, body)
    }

    /**
     * The root id travels in a JSON body {"root_id": rootId}, while managerId and page are
     * separate arguments.
     */
    suspend fun getHierarchy(
        managerId: Int?,
        rootId: Int,
        page: Int
    ): BaseElberexBean<GroupsHierarchyResponse, Any> =
        retrofitService.getHierarchy(managerId, page, json { "root_id" to rootId })

    /**
     * Unlike getFilterForm, all criteria are passed as separate arguments and no body is built.
     */
    suspend fun getFilterGroupItems(
        page: Int,
        managerId: Int?,
        groupId: Int?,
        groupType: String?,
        searchQuery: String?
    ): BaseMetaElberexBean<MyTeamFilterItemResponse, Any> {
        return retrofitService.getFilterGroupItems(page, managerId, groupId, groupType, searchQuery)
    }

    /**
     * Both filter trees are flattened into one JSON request by mapToFilterRequest. The request is
     * handed with managerId to the closure object, and each item of its run() result is converted
     * by converter.
     */
    suspend fun getUsersByFilters(
        managerId: Int,
        formFilter: MultiTreeNode<FormFilterRepository.FormFilterBody>,
        groupFilter: MultiTreeNode<GroupFilterRepository.GroupFilterBody>
    ): List<EmployeeListBean> {
        val filterRequest = mapToFilterRequest(formFilter, groupFilter)

        return MyTeamApiServiceGetUsersByFiltersResponseClosure(this, managerId, filterRequest).run().map {
            converter.mapToEmployeeListBean(it)
        }
    }

    /**
     * Builds the same request body as getUsersByFilters but sends it to getUserList and returns
     * the raw response.
     */
    suspend fun getUsersCount(
        managerId: Int?,
        formFilter: MultiTreeNode<FormFilterRepository.FormFilterBody>,
        groupFilter: MultiTreeNode<GroupFilterRepository.GroupFilterBody>
    ): BaseElberexBean<UsersCountResponse, Any> =
        retrofitService.getUserList(managerId, mapToFilterRequest(formFilter, groupFilter))

    @Throws(MaintenanceException::class, UpdateException::class)
    suspend fun getRootGroups(
        managerId: Int?,
        page: Int
    ): BaseMetaElberexBean<GroupsDto, Any> = retrofitService
        .getRootGroups(managerId, page)
        .apply {
            errorChecker.checkError(this)
        }

    suspend fun getUserFilters(filterName: String? = null): BaseElberexBean<UserFiltersListDto, Any> =
        retrofitService.getUserFilters(filterName)

    suspend fun saveUserFilter(filter: UserFilterDto): BaseElberexBean<SaveUserFilterDto, Any> =
        retrofitService.saveUserFilter(filter)

    /**
     * Produces {"filter":{"forms":[...],"groups":[...]}}. Each direct child of formFilter is
     * treated as a question and its children as answers. Checked nodes anywhere in groupFilter are
     * grouped by the top-level group above them.
     */
    private fun mapToFilterRequest(
        formFilter: MultiTreeNode<FormFilterRepository.FormFilterBody>,
        groupFilter: MultiTreeNode<GroupFilterRepository.GroupFilterBody>
    ): JsonObject {
        val request = JsonObject()
        val formsMap = mutableMapOf<Int?, List<String>>()
        // A question with no answer children is skipped entirely. A null question id is stored as
        // 0, and a later question with the same key overwrites an earlier one.
        formFilter.subtrees().forEach {
            if (it.subtrees().isNotEmpty()) {
                // For question 7 with answers "a" CHECKED and "b" unchecked, the entry becomes 7
                // -> ["a"]. Checked answers with a null value are dropped.
                formsMap[it.data().id ?: 0] = it.subtrees().filter {
                    it.data().state == FilterState.CHECKED
                }.mapNotNull { it.data().value }
            }
        }
        request.add(
            "filter", JsonObject().apply {
                add(
                    "forms",
                    JsonArray().apply {
                        formsMap.forEach { (id, answers) ->
                            if (answers.isNotEmpty()) {
                                add(
                                    JsonObject().apply {
                                        addProperty("id", id)
                                        add("answers", JsonArray().apply {
                                            answers.forEach {
                                                add(it)
                                            }
                                        })
                                    }
                                )
                            }
                        }

                    }
                )
            }
        )
        val groupsList = mutableListOf<Pair<Int?, Int>>()
        // Visits every node that groupFilter.forEach yields and keeps only CHECKED ones that have
        // an id.
        groupFilter.forEach {
            if (it.data().state == FilterState.CHECKED) {
                // path[1] is the top-level group the checked node belongs to
                val root = (groupFilter.path(it) as LinkedList<out TreeNode<GroupFilterRepository.GroupFilterBody>?>)[1]?.data()?.id
                it.data().id?.let { id ->
                    groupsList.add(root to id)
                }
            }
        }
        // mutableMapOf keeps insertion order, so root groups appear in the JSON in the order their
        // first checked node was met.
        val groupsMap = mutableMapOf<Int?, MutableList<Pair<Int?, Int>>>()
        groupsList.forEach {
            // For checked nodes 12 and 15 under top-level group 3 and node 20 under group 4, the
            // map becomes 3 -> [12, 15], 4 -> [20].
            groupsMap.getOrPut(it.first, { mutableListOf() }).add(it)
        }

        // This reads back the "filter" object added above, so the forms part must be added before
        // this line. The example then yields
        // [{"root_id":3,"ids":[12,15],"ids_with_inheritance":[]},{"root_id":4,"ids":[20],"ids_with_inheritance":[]}].
        request.getAsJsonObject("filter").add(
            "groups", JsonArray().apply {
                groupsMap.forEach { (rootId, groups) ->
                    add(JsonObject().apply {
                        addProperty("root_id", rootId)
                        add("ids", JsonArray().apply {
                            groups.forEach {
                                add(it.second)
                            }
                        })
                        // Sent as an empty array for every root group.
                        add("ids_with_inheritance", JsonArray())
                    })
                }
            }
        )
        return request
    }

    /**
     * Maps a UI content type to the URL path segment used by the material endpoints. It differs
     * from convertContentTypeToDtoType for "trajectory" ("learning_track" instead of
     * "learning_materials") and "learning_programs" ("learning_program"). Unknown strings are
     * passed through unchanged.
     */
    private fun getPathFromContentType(contentType: String): String =
        when(contentType) {
            "interviews" -> "interviews"
            "trajectory" -> "learning_track"
            "events" -> "events"
            "task" -> "tasks"
            "tests" -> "tests"
            "learning_programs" -> "learning_program"
            else -> contentType
        }

    /**
     * Maps a UI content type to the type value the API expects. "trajectory" and
     * "learning_programs" both become "learning_materials". Unknown strings pass through
     * unchanged.
     */
    private fun convertContentTypeToDtoType(contentType: String): String {
        return when(contentType) {
            "interviews" -> "interviews"
            "trajectory" -> "learning_materials"
            "events" -> "events"
            "task" -> "tasks"
            "tests" -> "tests"
            "learning_programs" -> "learning_materials"
            else -> contentType
        }
    }

    /**
     * Only "learning_program" maps to a UI content type. Any other value, including null, becomes
     * "unsupported".
     */
    private fun convertNodeEntityTypeToContentType(entityType: String?): String =
        when(entityType) {
            "learning_program" -> "learning_programs"
            else -> "unsupported"
        }

    /**
     * "rejected" is renamed to "refinement", while four other values keep their names. Null or any
     * unlisted status yields null, which getMaterialAttemptList passes on as its status argument.
     */
    private fun convertAnswerStatusConstantToStatusDto(status: String?): String? {
        return when(status) {
            "completed" -> "completed"
            "checking" -> "checking"
            "not_started" -> "not_started"
            "failed" -> "failed"
            "rejected" -> "refinement"
            else -> null
        }
    }

    /**
     * "failed" becomes "declined" and "rejected" becomes "refinement". Unlisted values, including
     * "accepted" via its own branch, are sent unchanged.
     */
    private fun convertReviewStatusToReviewDto(status: String): String = when(status) {
        "accepted" -> "accepted"
        "failed" -> "declined"
        "rejected" -> "refinement"
        else -> status
    }

    /**
     * The API spells failure "fail", not "failed". Null or any unknown status falls back to
     * ASSIGNED, the same table convertTrackStatus uses.
     */
    private fun convertNodeStatusToMaterialStatus(nodeStatus: String?): StatusMaterial {
        return when(nodeStatus) {
            "appointed" -> StatusMaterial.ASSIGNED
            "completed" -> StatusMaterial.SUCCESS
            "in_progress" -> StatusMaterial.IN_PROGRESS
            "fail" -> StatusMaterial.FAILURE
            "checking" -> StatusMaterial.ON_CHECKING
            else -> StatusMaterial.ASSIGNED
        }
    }

    suspend fun getModules(managerId: Int): List<ModuleDto> {
        val response = retrofitService.getModules(managerId)
        // Unlike getMaterials, the code is passed without a 0 fallback. The success list is
        // returned only when no error is present.
        response.error?.let { throw CodeException(it.code, it.message) }
        return response.success
    }

    suspend fun getMaterialStatusList(
        materialType: String,
        materialId: Int,
        managerId: Int
    ): BaseElberexBean<MaterialStatusListDto, Any> =
        retrofitService.getMaterialStatuses(
            convertContentTypeToDtoType(materialType),
            materialId,
            managerId
        )

    /**
     * materialType and status are translated before sending. The Boolean checkRequired is sent as
     * an Int through toInt. Pages hold 20 items unless perPage says otherwise.
     */
    suspend fun getMaterialAttemptList(
        materialType: String,
        materialId: Int?,
        status: String?,
        checkRequired: Boolean,
        managerId: Int,
        page: Int,
        perPage: Int = 20,
        search: String = ""
    ): ResponseDto<MaterialAttemptListDto> =
        retrofitService.getMaterialAttempts(
            materialType = convertContentTypeToDtoType(materialType),
            materialId = materialId,
            status = convertAnswerStatusConstantToStatusDto(status),
            checkRequired = checkRequired.toInt(),
            managerId = managerId,
            search = search,
            page = page,
            perPage = perPage
        )

    /**
     * Wraps the review in ManagerReviewResponseDto, with status translated by
     * convertReviewStatusToReviewDto and the material type by convertContentTypeToDtoType.
     */
    suspend fun sendTaskAnswerReview(
        materialType: String,
        attemptId: Int,
        status: String,
        fields: List<TaskAnswerReviewModel>,
        comment: String
    ): ResponseDto<Boolean> =
        retrofitService.sendTaskAnswerReview(
            convertContentTypeToDtoType(materialType),
            attemptId,
            ManagerReviewResponseDto(
                status = convertReviewStatusToReviewDto(status),
                fields = fields.map {
                    // Each reviewed field carries its one reviewer comment as a single-element
                    // list.
                    ReviewedFieldDto(
                        id = it.id,
                        type = it.type,
                        reviewerComments = listOf(ReviewerCommentDto(it.reviewerComment))
                    )
                },
                comment = comment
            )
        )

    suspend fun getCategories(moduleId: Int,managerId: Int,query: String,page: Int): BaseElberexBean<CategoryResponseDto, Any> =
        retrofitService.getCategories(
            moduleId = moduleId,
            managerId = managerId,
            query = query,
            page = page
        )

    suspend fun getAssignedUsers(moduleId: Int, managerId: Int, type: String? = null) =
        retrofitService.getAssignedUsers(moduleId, managerId, type)

    /**
     * Returns the ResponseDto unchanged. Any error in it is for the caller to handle.
     */
    suspend fun getCheckingWidget(
        managerId: Int
    ): ResponseDto<CheckingWidgetDto> =
        retrofitService.getCheckingWidget(managerId)

    suspend fun removeTaskComment(attemptId: Int, commentId: Int) {
        // The "tasks" path is fixed, and the call's result is discarded.
        retrofitService.removeComment("tasks", attemptId, commentId)
    }

    /**
     * Builds a TrackDetailsModel from one track response. It converts every node into a NodeModel,
     * tracks the most recent activity time across nodes, then builds the track's own deadline and
     * status. An error in the response becomes a CodeException before any mapping starts.
     */
    suspend fun getUserTrackDetails(
        trackId: Int,
        userId: Int,
        managerId: Int
    ): TrackDetailsModel {
        val dto = retrofitService.getTrackDetails(trackId, userId, managerId)
        dto.error?.let { throw CodeException(it.code ?: 0, it.message) }

        // latest start/end time over all nodes
        var lastUpdate = 0
        val nodes = dto.success?.nodes
        // Nodes are mapped only when both success and its node list are present. Otherwise the
        // list is empty, though a null success still fails below.
        val nodeModels = if (dto.success != null && nodes != null)
            nodes.map { node ->
                val deadline = node.deadlineForPassingAt?.let {
                    NodeModel.Deadline(
                        status = deadlineProvider.getDeadlineStatus(
                            deadline = it,
                            deadlineNotice = node.deadlineForPassingNoticeForTime ?: 0,
                            passedTime = node.statistic?.endTime ?: 0
                        ),
                        time = it
                    )
                }
                // The API percent is scaled to a 0..1 fraction, so 75 becomes 0.75f. Missing
                // statistics give 0 progress and zero times.
                val progress = NodeModel.Progress(
                    progress = node.statistic?.percent?.toFloat()?.div(100) ?: 0f,
                    startTime = node.statistic?.startTime ?: 0,
                    endTime = node.statistic?.endTime ?: 0
                )
                // Points are omitted when maxPoints is 0. If statistic itself is null, null != 0
                // passes the test and Points(0, 0) is produced.
                val points = node.statistic.takeIf { it?.maxPoints != 0 }?.let {
                    NodeModel.Points(
                        value = it?.points ?: 0,
                        max = it?.maxPoints ?: 0
                    )
                }
                // Keeps the latest start or end time seen so far. Nodes with (start 100, end 250)
                // and (start 300, end 0) leave lastUpdate at 300.
                lastUpdate = maxOf(lastUpdate, maxOf(node.statistic?.startTime ?: 0, node.statistic?.endTime ?: 0))
                // isChecked is true only when the API sends 1, and isAvailable below follows the
                // same rule.
                val status = NodeModel.Status(
                    status = convertNodeStatusToMaterialStatus(node.statistic?.status),
                    isChecked = node.statistic?.isChecked == 1
                )
                NodeModel(
                    id = node.entityId ?: 0,
                    name = node.name ?: "",
                    contentType = convertNodeEntityTypeToContentType(node.entityType),
                    progress = progress,
                    status = status,
                    isAvailable = node.isAvailable == 1,
                    image = ImageModel(node.imageWide),
                    deadline = deadline,
                    points = points
                )
            } else emptyList()

        // A response without a success part or learningTrack ends in IllegalStateException here,
        // even after the nodes were mapped.
        val trackDto = dto.success?.learningTrack ?: throw IllegalStateException()
        // The track deadline uses the same deadlineProvider rule as the nodes, with the track's
        // own end time as the passed time.
        val deadline = trackDto.deadlineForPassingAt?.let {
            TrackDetailsModel.Deadline(
                status = deadlineProvider.getDeadlineStatus(
                    deadline = it,
                    deadlineNotice = trackDto.deadlineForPassingNoticeForTime ?: 0,
                    passedTime = trackDto.trackStatEndTime ?: 0
                ),
                time = it
            )
        }
        // lastActive is the maximum node time computed above, or 0 when there are no nodes.
        val trackModel = TrackDetailsModel(
            id = trackDto.id,
            name = trackDto.name ?: "",
            image = ImageModel(trackDto.imageWide),
            status = convertTrackStatus(trackDto.trackStatStatus),
            percent = trackDto.trackStatPercent ?: 0,
            lastActive = lastUpdate,
            nodes = nodeModels,
            deadline = deadline
        )
        return trackModel
    }

    /**
     * Same mapping as convertNodeStatusToMaterialStatus: "fail" is FAILURE, and null or unknown
     * values become ASSIGNED.
     */
    private fun convertTrackStatus(trackStatStatus: String?): StatusMaterial {
        return when(trackStatStatus) {
            "appointed" -> StatusMaterial.ASSIGNED
            "completed" -> StatusMaterial.SUCCESS
            "in_progress" -> StatusMaterial.IN_PROGRESS
            "fail" -> StatusMaterial.FAILURE
            "checking" -> StatusMaterial.ON_CHECKING
            else -> StatusMaterial.ASSIGNED
        }
    }

    /**
     * Returns the interface class that matches the base class's type argument.
     */
    override fun getServiceClass(): Class<MyTeamRetrofitApi> {
        return MyTeamRetrofitApi::class.java
    }


}
