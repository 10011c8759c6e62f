/*
 * Fetches one page of verification groups and maps them to VerificationGroupModel rows. When no
 * query is given it lists the children of a group, and when a query is given it searches under the
 * root group. An API error becomes a CodeException before the success value is cast. On the first
 * page the returned parent group, if any, leads the list. Paging state comes from the response
 * meta.
 */
package com.elberex.authorization.usecase

import com.elberex.authorization.data.models.VerificationGroupModel
import com.elberex.authorization.data.requests.GroupDto
import com.elberex.authorization.data.requests.GroupsDto
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.services.CodeException
import com.elberex.core.toBoolean

class GetVerificationGroupUseCase(
    val api: AuthRetrofitInteractorService
) : UseCase<GetVerificationGroupUseCase.Arguments, GetVerificationGroupUseCase.Result>() {

    override suspend fun execute(args: Arguments): Result {
        // A non-empty query switches to search mode, which uses rootId and ignores id. A null or
        // empty query browses the children of id.
        val isSearch = !args?.query.isNullOrEmpty()

        val bean = if (!isSearch) {
            api.getChildGroups(
                args!!.rootId,
                args.id,
                args.page
            )
        } else {
            api.getGroupsByParentGroup(
                args!!.rootId,
                args.query ?: "",
                args.page
            )
        }

        bean.error?.let {
            throw CodeException(it.code)
        }

        val success = bean.success as GroupsDto

        val list = success.groups

        // The parent group is shown only on the first page
        val item = if (args!!.page <= 1) {
            success.parent?.let {
                VerificationGroupModel(
                    id = it.id,
                    name = it.name,
                    path = null,
                    canSelect = it.isAvailableOnRegistration.toBoolean(),
                    type = if (it.id == args.rootId) VerificationGroupModel.Type.Item else VerificationGroupModel.Type.Parent
                )
            }
        } else {
            null
        }

        val listMain = listOfNotNull(item).toMutableList()

        list.forEach {
            listMain += VerificationGroupModel(
                id = it.id,
                name = it.name,
                path = if (isSearch) getGroupPath(it.path) else null,
                canSelect = if (isSearch) true else it.isAvailableOnRegistration.toBoolean(),
                type = if (it.hasChildren.toBoolean()) VerificationGroupModel.Type.Group else VerificationGroupModel.Type.Item
            )
        }

        return Result(
            items = listMain,
            page = success.meta.pagination.currentPage,
            lastPage = success.meta.pagination.currentPage >= success.meta.pagination.pagesCount
        )
    }

    /**
     * Joins group names in list order, each followed by " / ". For example, [A, B] gives "A / B /
     * ", and the two trims turn it into "A / B " with one trailing space left.
     */
    private fun getGroupPath(groups: List<GroupDto>?) : String {
        var path = ""

        groups?.forEach {
            path += "${it.name} / "
        }

        return path.trim().trim('/')
    }

    class Arguments(
        val rootId: Int,
        val id: Int,
        val query: String?,
        val page: Int
    )

    class Result(
        val items: List<VerificationGroupModel>,
        val page: Int,
        val lastPage: Boolean
    )
}
