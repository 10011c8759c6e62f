/*
 * Declares the Retrofit HTTP interface for the team endpoints, most of which take a manager_id
 * query parameter. Retrofit builds the implementation at runtime. Each suspend method turns its
 * annotations into one request, fills the braces in the relative URL from @Path arguments by name,
 * and appends @Query arguments. The response body is parsed into the declared wrapper type. The
 * interface keeps no state, and no call depends on another having been made first. The companion
 * object holds the plain path-segment strings that fit the material-type placeholders.
 */
package com.elberex.myteam.services

import com.elberex.authorization.data.requests.GroupsDto
import com.elberex.common_api.data.network.ResponseDto
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.core.di.annotations.InterfaceLocale
import com.elberex.myteam.data.AveragePassingResponse
import com.elberex.myteam.data.ReportMaterialsResponse
import com.elberex.myteam.data.TeamResultsResponse
import com.elberex.myteam.data.UserActivityResponse
import com.elberex.myteam.data.network.CheckingWidgetDto
import com.elberex.myteam.services.dtos.answers.AnswersResponse
import com.elberex.myteam.services.dtos.category.CategoryResponseDto
import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsDto
import com.elberex.myteam.services.dtos.employee_details.ReportListDto
import com.elberex.myteam.services.dtos.employee_materials.EmployeeMaterialsResponse
import com.elberex.myteam.services.dtos.employees.EmployeesResponse
import com.elberex.myteam.services.dtos.employees.UsersByFiltersResponse
import com.elberex.myteam.services.dtos.filter.GroupsHierarchyResponse
import com.elberex.myteam.services.dtos.filter.MyTeamFilterItemResponse
import com.elberex.myteam.services.dtos.filter.MyTeamFilterResponse
import com.elberex.myteam.services.dtos.filter.SaveUserFilterDto
import com.elberex.myteam.services.dtos.filter.UserFilterDto
import com.elberex.myteam.services.dtos.filter.UserFiltersListDto
import com.elberex.myteam.services.dtos.filter.UsersCountResponse
import com.elberex.myteam.services.dtos.material_details.LearningTrackDetailsResponseDto
import com.elberex.myteam.services.dtos.material_details.MaterialFullDetailsResponse
import com.elberex.myteam.services.dtos.material_details.MaterialFullDto
import com.elberex.myteam.services.dtos.material_details.ProgramDetailsResponse
import com.elberex.myteam.services.dtos.material_details.ProgramMaterialResponse
import com.elberex.myteam.services.dtos.materials.MaterialAttemptListDto
import com.elberex.myteam.services.dtos.materials.MaterialStatusListDto
import com.elberex.myteam.services.dtos.materials.MaterialsMaterialDto
import com.elberex.myteam.services.dtos.materials.ModuleDto
import com.elberex.myteam.services.dtos.reviews.ManagerReviewResponseDto
import com.google.gson.JsonObject

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Every method is a suspend function returning the parsed body directly, so under Retrofit's
 * coroutine support a non-2xx response surfaces as an HttpException rather than a return value.
 */
interface MyTeamRetrofitApi {
    @GET("myteam/employees")
    suspend fun getAllEmployees(
        @Query("manager_id") mangerId: Int
    ): EmployeesResponse

    /**
     * Returns the list inside the shared BaseElberexBean wrapper, whose second type argument is
     * left as Any here.
     */
    @GET("myteam/modules")
    @InterfaceLocale
    suspend fun getModules(
        @Query("manager_id") managerId: Int
    ): BaseElberexBean<List<ModuleDto>, Any>

    /**
     * The material_type segment is filled verbatim from the caller's string, so passing PATH_TESTS
     * with id 7 requests myteam/tests/7/statuses.
     */
    @GET("myteam/{material_type}/{material_id}/statuses")
    suspend fun getMaterialStatuses(
        @Path("material_type") materialType: String,
        @Path("material_id") materialId: Int,
        @Query("manager_id") managerId: Int
    ): BaseElberexBean<MaterialStatusListDto, Any>

    /**
     * withGroups defaults to 1, so a caller that omits it still sends withGroups=1 on every
     * request.
     */
    @GET("myteam/employees/{user_id}/info")
    suspend fun getInfoEmployee(
        @Path("user_id") employeeId: Int,
        @Query("manager_id") managerId: Int,
        @Query("withGroups") withGroups: Int = 1
    ): BaseElberexBean<EmployeeDetailsDto, Any>

    /**
     * When filterName is null Retrofit drops the name parameter entirely, so the request goes to
     * myteam/user-filters with no name parameter.
     */
    @GET("myteam/user-filters")
    suspend fun getUserFilters(
        @Query("name") filterName: String?
    ): BaseElberexBean<UserFiltersListDto, Any>

    @GET("myteam/employee/{user_id}/progress/learning_track/{learning_track_id}")
    suspend fun getTrackDetails(
        @Path("learning_track_id") trackId: Int,
        @Path("user_id") userId: Int,
        @Query("manager_id") managerId: Int
    ): ResponseDto<LearningTrackDetailsResponseDto>

    /**
     * A null managerId omits manager_id from the query string instead of sending an empty value.
     */
    @GET("myteam/employee/{user_id}/progress/learning_program/{program_id}")
    suspend fun getProgramDetails(
        @Path("user_id") userId: Int,
        @Path("program_id") programId: Int,
        @Query(value = "manager_id") managerId: Int?
    ): BaseElberexBean<ProgramDetailsResponse, Any>

    /**
     * Three path placeholders are each bound by name, giving URLs like
     * myteam/employee/5/progress/learning_program/3/material/9.
     */
    @GET("myteam/employee/{user_id}/progress/learning_program/{program_id}/material/{material_id}")
    suspend fun getProgramMaterial(
        @Path("user_id") userId: Int,
        @Path("program_id") programId: Int,
        @Path("material_id") materialId: Int,
        @Query(value = "manager_id") managerId: Int?
    ): BaseElberexBean<ProgramMaterialResponse, Any>

    /**
     * Paging defaults to page 0 with 20 items, so callers that pass only managerId get the first
     * twenty root groups.
     */
    @GET("groups/root-groups")
    suspend fun getRootGroups(
        @Query("manager_id") managerId: Int?,
        @Query("page") page: Int = 0,
        @Query("per_page") perPage: Int = 20
    ): BaseMetaElberexBean<GroupsDto, Any>

    /**
     * All five query values are non-null, so each request carries page, module_id, type,
     * manager_id and search, even when search is an empty string.
     */
    @GET("myteam/materials")
    suspend fun getMaterials(
        @Query("page") page: Int,
        @Query("module_id") moduleId: Int,
        @Query("type") type: String,
        @Query("manager_id") managerId: Int,
        @Query("search") query: String
    ): ResponseDto<List<MaterialsMaterialDto>>

    @GET("myteam/materials/categories")
    suspend fun getCategories(
        @Query("module_id") moduleId: Int,
        @Query("manager_id") managerId: Int,
        @Query("search") query: String,
        @Query("page") page: Int
    ): BaseElberexBean<CategoryResponseDto, Any>

    /**
     * materialId, status and checkRequired are nullable, and each one that is null is left out of
     * the query string, which lets one call list attempts with or without those filters.
     */
    @GET("myteam/{material_type}/attempts")
    suspend fun getMaterialAttempts(
        @Path("material_type") materialType: String,
        @Query("material_id") materialId: Int?,
        @Query("status") status: String?,
        @Query("check_required_by_manager") checkRequired: Int?,
        @Query("manager_id") managerId: Int,
        @Query("search") search: String,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): ResponseDto<MaterialAttemptListDto>

    /**
     * Shares its URL with getEmployeesForMaterialNew below; this variant adds status and page and
     * parses into ResponseDto<MaterialFullDto>.
     */
    @GET("myteam/{materialType}/{materialId}/employees")
    suspend fun getEmployeesForMaterial(
        @Path("materialType") materialType: String,
        @Path("materialId") materialId: Int?,
        @Query("manager_id") managerId: Int,
        @Query("status") status: String,
        @Query("page") page: Int
    ): ResponseDto<MaterialFullDto>

    /**
     * Same endpoint as getEmployeesForMaterial but without status or paging, and with a different
     * response type.
     */
    @GET("myteam/{materialType}/{materialId}/employees")
    suspend fun getEmployeesForMaterialNew(
        @Path("materialType") materialType: String,
        @Path("materialId") materialId: Int,
        @Query("manager_id") managerId: Int,
    ): MaterialFullDetailsResponse

    @GET("myteam/reports")
    suspend fun getReports(
        @Query("manager_id") managerId: Int
    ): BaseElberexBean<ReportListDto, Any>

    /**
     * The three report calls below differ only in the report path segment and response type; each
     * accepts a nullable manager id that is omitted when null.
     */
    @GET("myteam/reports/tests_average_passing")
    suspend fun getAveragePassing(
        @Query("manager_id") managerId: Int?
    ): BaseElberexBean<AveragePassingResponse, Any>

    @GET("myteam/reports/tests_scores")
    suspend fun getTeamResults(
        @Query("manager_id") managerId: Int?
    ): BaseElberexBean<TeamResultsResponse, Any>

    @GET("myteam/reports/users_activity")
    suspend fun getUserActivity(
        @Query("manager_id") managerId: Int?
    ): BaseElberexBean<UserActivityResponse, Any>

    /**
     * Each nullable filter is sent only when non-null, so passing just managerId requests the
     * unfiltered materials_passing report.
     */
    @GET("myteam/reports/materials_passing")
    suspend fun getMaterialsPassing(
        @Query("manager_id") managerId: Int?,
        @Query("material_type") type: String?,
        @Query("module_id") moduleId: Int?
    ): BaseElberexBean<ReportMaterialsResponse, Any>

    @GET("myteam/widgets/tasks/review-required-widget")
    suspend fun getCheckingWidget(
        @Query("manager_id") managerId: Int
    ): ResponseDto<CheckingWidgetDto>

    @GET("myteam/filters")
    suspend fun getFilters(
        @Query("manager_id") managerId: Int
    ): BaseElberexBean<MyTeamFilterResponse, Any>

    /**
     * Sent as POST with the criteria in the JSON body, while manager_id and page stay in the query
     * string.
     */
    @POST("myteam/groups")
    suspend fun getHierarchy(
        @Query("manager_id") managerId: Int?,
        @Query("page") page: Int,
        @Body json: JsonObject
    ): BaseElberexBean<GroupsHierarchyResponse, Any>

    /**
     * The key types[] is sent literally with its brackets, so a non-null groupType produces one
     * types[]=value pair; any null argument among the four nullable ones is dropped.
     */
    @GET("myteam/employees/groups")
    suspend fun getFilterGroupItems(
        @Query("page") page: Int,
        @Query("manager_id") managerId: Int?,
        @Query("group_id") groupId: Int?,
        @Query("types[]") groupType: String?,
        @Query("search") search: String?
    ): BaseMetaElberexBean<MyTeamFilterItemResponse, Any>

    /**
     * Posts the caller-built JsonObject as the body and returns the same item response type as
     * getFilterGroupItems.
     */
    @POST("myteam/employees/form-answers")
    suspend fun getFilterFormAnswers(
        @Query("page") page: Int,
        @Query("manager_id") managerId: Int?,
        @Body json: JsonObject
    ): BaseMetaElberexBean<MyTeamFilterItemResponse, Any>

    /**
     * Its second BaseElberexBean type argument is String, unlike the Any used elsewhere; page is
     * nullable and omitted when null.
     */
    @POST("myteam/employees/filter")
    suspend fun getEmployeesByFilters(
        @Query("manager_id") managerId: Int?,
        @Body json: JsonObject,
        @Query("page") page: Int?
    ): BaseElberexBean<UsersByFiltersResponse, String>

    /**
     * Posts a filter body to the count endpoint and parses a UsersCountResponse, not a list of
     * users.
     */
    @POST("myteam/employees/filter/count")
    suspend fun getUserList(
        @Query("manager_id") managerId: Int?,
        @Body json: JsonObject
    ): BaseElberexBean<UsersCountResponse, Any>

    /**
     * answerId is optional; when null the answer_id parameter is not sent.
     */
    @GET("myteam/{type}/{materialId}/employees/{userId}/answers")
    suspend fun getAnswers(
        @Path("type") type: String,
        @Path("materialId") materialId: Int,
        @Path("userId") userId: Int,
        @Query("manager_id") managerId: Int,
        @Query("answer_id") answerId: Int?,
    ): AnswersResponse

    /**
     * The attemptId argument fills the answer_id placeholder, and the review DTO is serialized as
     * the POST body.
     */
    @POST("myteam/{material_type}/answer/{answer_id}/update")
    suspend fun sendTaskAnswerReview(
        @Path("material_type") materialType: String,
        @Path("answer_id") attemptId: Int,
        @Body body: ManagerReviewResponseDto,
    ): ResponseDto<Boolean>

    /**
     * Uses HTTP DELETE with all identifiers in the path and no body, returning a Boolean inside
     * ResponseDto.
     */
    @DELETE("myteam/{material_type}/answer/{answer_id}/delete-comment/{comment_id}")
    suspend fun removeComment(
        @Path("material_type") materialType: String,
        @Path("answer_id") attemptId: Int,
        @Path("comment_id") commentId: Int,
    ): ResponseDto<Boolean>

    @GET("myteam/employees/{userId}/materials")
    suspend fun getEmployeeMaterials(
        @Path("userId") id: Int,
        @Query("manager_id") managerId: Int,
    ): BaseElberexBean<EmployeeMaterialsResponse, Any>

    /**
     * type is nullable and dropped from the query when null, while module_id and manager_id are
     * always sent.
     */
    @GET("myteam/employees/assigned")
    suspend fun getAssignedUsers(
        @Query("module_id") moduleId: Int,
        @Query("manager_id") managerId: Int,
        @Query("type") type: String?
    ): BaseElberexBean<UsersByFiltersResponse, Any>

    /**
     * The filter DTO is sent as the body with no manager_id, unlike most calls in this interface.
     */
    @POST("myteam/user-filters/save")
    suspend fun saveUserFilter(
        @Body body: UserFilterDto
    ): BaseElberexBean<SaveUserFilterDto, Any>

    /**
     * Retrofit encodes path values before substitution, so each constant becomes exactly one URL
     * segment; for example, PATH_TASKS as materialType gives myteam/tasks/attempts.
     */
    companion object {
        // Singular with an underscore, the same form as the learning_program segment written
        // directly into the getProgramDetails URL.
        const val PATH_LEARNING_PROGRAMS = "learning_program"
        // Matches the learning_track segment written directly into the getTrackDetails URL.
        const val PATH_LEARNING_TRACKS = "learning_track"
        const val PATH_EVENTS = "events"
        const val PATH_INTERVIEWS = "interviews"
        const val PATH_TESTS = "tests"
        const val PATH_TASKS = "tasks"
    }
}
